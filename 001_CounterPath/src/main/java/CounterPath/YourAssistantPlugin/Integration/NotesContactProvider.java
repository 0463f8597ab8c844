/*
 * Bridges the assistant's contact model to the Notes contact database. It reads Notes documents
 * into Contact objects, searches person documents, creates records and edits names and phone
 * numbers. Reads run on a low-priority NotesThread worker (LookupByIDs, LookupByFilter). The
 * worker fills a list, adds to it only under that list's lock, and notifies the list when it
 * finishes. The caller holds the list's monitor, waits up to WaitTimeout, then interrupts the
 * worker and reads whatever was collected. Writes and the permission check run on the calling
 * thread, between sinitThread and stermThread, using the platform's session; ToContact is the
 * document-to-Contact mapping shared by all the lookups.
 */
package CounterPath.YourAssistantPlugin.Integration;

import CounterPath.YourAssistantPlugin.Util.LogFacility;
import CounterPath.YourAssistantPlugin.Util.StringTools;

import com.ibm.notes.java.api.util.NotesPlatform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.eclipse.swt.graphics.Point;

public class NotesContactProvider extends SimpleContactProvider {
	// The max amount of time in milliseconds to wait for a response from
	// Notes before assuming there won't be one.
	private long WaitTimeout = 20000;

	public NotesContactProvider() {
	}

	public void dispose() {
	}

	/**
	 * Walks Contacts.infoKeys in table order, so that order decides which values win and which
	 * phone comes first. FirstName always sets name, while Name only fills it when it is still
	 * empty. The id is the document's Notes URL, which Display and the update methods resolve
	 * again later. Keys in [PhonesStartIndex, EmailsStartIndex) become phones, keys from
	 * EmailsStartIndex on become emails, and other unmatched keys are ignored.
	 */
	public static Contact ToContact(Document doc) throws NotesException {
		Contact ci = new Contact();
		ci.id = doc.getNotesURL();
		String primaryPhone = "";
		for (int i = 0; i < Contacts.infoKeys.length; i++) {
			String data = doc.getItemValueString(Contacts.infoKeys[i]);
			// Missing or blank items are skipped, so they never overwrite an earlier value or add
			// an empty phone or email.
			if (data == null || data.length() == 0)
				continue;
			// The first name wins; Name is only used if no name is set yet
			if ((i == Contacts.FirstNameIndex || (i == Contacts.NameIndex && ci.name.length() == 0)))
				ci.name = data;
			else if (i == Contacts.LastNameIndex)
				ci.lastName = data;
			else if (i == Contacts.FullNameIndex)
				ci.fullName = data;
			else if (i == Contacts.CompanyNameIndex)
				ci.companyName = data;
			else if (i >= Contacts.PhonesStartIndex && i < Contacts.EmailsStartIndex) {
				// All the phones and kinds of phones and faxes
				if (primaryPhone.length() > 0 && data.equals(primaryPhone)) {
					// The primary phone is always the first phone added, so it sits at position 0.
					// A later phone with the same number takes that slot with its own description;
					// clearing primaryPhone limits this to the first duplicate.
					ci.telephones.set(0, new Phone(Contacts.infoDescriptions[i], data));
					primaryPhone = "";
				} else {
					// A phone before the primary in the table, or a second repeat of the primary
					// number, is simply appended; only the primary key sets primaryPhone.
					ci.telephones.add(new Phone(Contacts.infoDescriptions[i], data));
					if (i == Contacts.PrimaryPhoneIndex)
						primaryPhone = data;
				}
			} else if (i >= Contacts.EmailsStartIndex)
				// Email addresses and kinds of email addresses
				ci.emails.add(new Email(Contacts.infoDescriptions[i], data));
		}
		LogFacility.LogInfo("Resolved to: " + ci.toFullString() + " with ID " + ci.id);
		return ci;
	}

	private class LookupByIDs implements Runnable {
		// Inputs
		private final ArrayList ids;

		// Outputs
		public final ArrayList contacts = new ArrayList();

		// Internal
		private NotesThread thread;

		public LookupByIDs(final ArrayList _ids) {
			ids = _ids;
		}

		public void run() {
			Session session = null;
			try {
				// The worker opens its own full-access session and recycles it in finally.
				session = NotesFactory.createSessionWithFullAccess();
				for (int i = 0; i < ids.size(); i++) {
					// A non-String element throws here, outside the per-id catch, and ends the
					// whole run through the outer catch.
					String id = (String) ids.get(i);
					if (id.toLowerCase().startsWith("notes://"))
						try {
							Document doc = (Document) session.resolve(id);
							Contact ci = ToContact(doc);
							if ((ci.fullName == null || ci.fullName.length() <= 0)
									&& (ci.companyName == null || ci.companyName.length() <= 0)) {
								// Not a contact document; resolve the addresses it refers to instead
								Vector emails = new Vector();
								// Collects both internet-format and Notes-format address items
								// without removing duplicates, so an address present in several
								// items adds the same person more than once.
								emails.addAll(doc.getItemValue("INetFrom"));
								emails.addAll(doc.getItemValue("INetSendTo"));
								emails.addAll(doc.getItemValue("INetCopyTo"));
								emails.addAll(doc.getItemValue("INetBlindCopyTo"));
								emails.addAll(doc.getItemValue("From"));
								emails.addAll(doc.getItemValue("SendTo"));
								emails.addAll(doc.getItemValue("CopyTo"));
								emails.addAll(doc.getItemValue("BlindCopyTo"));
								emails.addAll(doc.getItemValue("Recipients"));
								for (int email = 0; email < emails.size(); email++) {
									if (emails.get(email) instanceof String) {
										// lookupByEmail uses the platform's session, not the
										// session opened by this worker.
										Contact found = lookupByEmail((String) emails.get(email));
										if (found != null)
											synchronized (contacts) {
												contacts.add(found);
											}
									}
								}
							} else
								synchronized (contacts) {
									contacts.add(ci);
								}
						} catch (NotesException ne) {
							// A Notes failure on one id is logged and the loop goes on with the
							// next id.
							LogFacility.LogException(ne);
						}
				}
			} catch (Exception e) {
				LogFacility.LogException(e);
			} finally {
				if (session != null)
					session.recycle();
				// Notify runs even after an exception, so the waiting caller wakes at once instead
				// of sitting out the whole timeout.
				synchronized (contacts) {
					contacts.notify();
				}
			}
		}

		public void execute() {
			thread = new NotesThread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}

		public void cancel() {
			thread.interrupt();
		}
	}

	/**
	 * The contacts monitor is taken before the worker starts, so its adds and final notify wait
	 * until wait() releases the lock; a notify cannot be lost before the wait begins. Returns the
	 * first contact found, or null if none arrived in time. For a message id that is the first
	 * sender or recipient match.
	 */
	public Contact GetContact(String contactId) {
		ArrayList ids = new ArrayList();
		ids.add(contactId);
		LookupByIDs lu = new LookupByIDs(ids);
		synchronized (lu.contacts) {
			try {
				lu.execute();
				lu.contacts.wait(WaitTimeout);
			} catch (Exception e) {
				LogFacility.LogException(e);
			} finally {
				// The worker is interrupted in every case, including when it has already finished.
				lu.cancel();
			}
			// Still under the monitor, so the worker cannot add while the size is read.
			if (lu.contacts.size() == 0)
				return null;
			else
				return (Contact) lu.contacts.get(0);
		}
	}

	/**
	 * Same wait as GetContact, but returns every contact collected. The list may be empty or
	 * partial; it is a copy, which a worker still running after the timeout no longer changes.
	 */
	public ArrayList lookup(final ArrayList ids) {
		LookupByIDs lu = new LookupByIDs(ids);
		synchronized (lu.contacts) {
			try {
				lu.execute();
				lu.contacts.wait(WaitTimeout);
			} catch (Exception e) {
				LogFacility.LogException(e);
			} finally {
				lu.cancel();
			}
			return new ArrayList(lu.contacts);
		}
	}

	/**
	 * Runs a formula search over the database at the fixed Notes URL and converts every hit. Each
	 * hit is resolved again through its Notes URL before ToContact reads it.
	 */
	private class LookupByFilter implements Runnable {
		// Inputs
		private final String filter;

		// Outputs
		public final ArrayList contacts = new ArrayList();

		// Internal
		private NotesThread thread;

		public LookupByFilter(final String _filter) {
			filter = _filter;
		}

		public void run() {
			Session session = null;
			try {
				session = NotesFactory.createSessionWithFullAccess();
				Database db = (Database) session.resolve("notes:///0000000000000E01");
				DocumentCollection dc = db.search(filter);
				Document doc = dc.getFirstDocument();
				while (doc != null) {
					doc = (Document) session.resolve(doc.getNotesURL());
					Contact ci = ToContact(doc);
					synchronized (contacts) {
						contacts.add(ci);
					}
					// Iteration goes through the collection, not the re-resolved document.
					doc = dc.getNextDocument();
				}
			} catch (Exception e) {
				LogFacility.LogException(e);
			} finally {
				if (session != null)
					session.recycle();
				synchronized (contacts) {
					contacts.notify();
				}
			}
		}

		public void execute() {
			thread = new NotesThread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}

		public void cancel() {
			thread.interrupt();
		}
	}

	public ArrayList GetAllContactData() {
		// Selects only person documents; the result may be partial if the search outlasts
		// WaitTimeout.
		LookupByFilter lu = new LookupByFilter("Type = \"Person\"");
		synchronized (lu.contacts) {
			try {
				lu.execute();
				lu.contacts.wait(WaitTimeout);
			} catch (Exception e) {
				LogFacility.LogException(e);
			} finally {
				lu.cancel();
			}
			// A copy, so that a search still running after the timeout does not change it
			return new ArrayList(lu.contacts);
		}
	}

	/**
	 * A contact without an id, such as one built from plain text, cannot be shown.
	 */
	public boolean Display(Contact item, Point point) {
		if (item.id != null)
			return Display(item.id, point);
		else
			return false;
	}

	public boolean Display(String id, Point point) {
		try {
			// ID is really a notes URL; display it now.
			if (id.toLowerCase().startsWith("notes://")) {
				// Starts rundll32 with url.dll's FileProtocolHandler, which opens the URL with the
				// handler Windows has registered for it. True means the process was started, not
				// that the document opened.
				String[] command = new String[3];
				command[0] = "rundll32.exe";
				command[1] = "url.dll,FileProtocolHandler";
				command[2] = id;
				Runtime.getRuntime().exec(command);
			} else
				return false;
		} catch (Exception e) {
			LogFacility.LogException(e);
			return false;
		}
		return true;
	}

	public boolean CanModifyContact(String id) {
		try {
			NotesThread.sinitThread();
			NotesPlatform np = NotesPlatform.getInstance();
			if (np == null)
				return false;
			Session session = np.getSession();
			if (session == null)
				return false;
			Database db = (Database) session.resolve("notes:///0000000000000E01");
			if (db == null || !db.isOpen())
				return false;
		} catch (Exception e) {
			LogFacility.LogException(e);
			return false;
		} finally {
			// Pairs with sinitThread on every path, including the early returns.
			NotesThread.stermThread();
		}
		if (id != null && !id.toLowerCase().startsWith("notes://"))
			return false;
		return true;
	}

	/**
	 * Splits name at the last space. For example, "Ann Marie Lee" gives name "Ann Marie" and
	 * lastName "Lee", while "Lee" alone sets only lastName. numberTypeIndex indexes both infoKeys
	 * and infoDescriptions. The number is stored under its own key, and also as primary unless it
	 * already is the primary. Returns null on any failure; id is set only after save.
	 */
	public Contact CreateContact(String name, int numberTypeIndex, String number) {
		try {
			NotesThread.sinitThread();

			NotesPlatform np = NotesPlatform.getInstance();
			Session session = np.getSession();
			Database db = (Database) session.resolve("notes:///0000000000000E01");
			Document doc = db.createDocument();
			if (doc == null)
				return null;

			Contact ci = new Contact();
			int lastSpaceIndex = name.lastIndexOf(' ');
			if (lastSpaceIndex >= 0) {
				ci.name = name.substring(0, lastSpaceIndex);
				ci.lastName = name.substring(lastSpaceIndex + 1);
			} else
				ci.lastName = name;
			ci.fullName = name;

			Phone phone = new Phone(Contacts.infoDescriptions[numberTypeIndex], number);
			ci.telephones.add(0, phone);

			doc.appendItemValue("Type", "Person");
			doc.appendItemValue(Contacts.infoKeys[Contacts.FirstNameIndex], ci.name);
			doc.appendItemValue(Contacts.infoKeys[Contacts.LastNameIndex], ci.lastName);
			doc.appendItemValue(Contacts.infoKeys[Contacts.FullNameIndex], ci.fullName);
			doc.appendItemValue(Contacts.infoKeys[Contacts.CompanyNameIndex], ci.companyName);
			doc.appendItemValue(Contacts.infoKeys[numberTypeIndex], number);
			if (numberTypeIndex != Contacts.PrimaryPhoneIndex)
				// Make it the primary number
				doc.appendItemValue(Contacts.infoKeys[Contacts.PrimaryPhoneIndex], number);
			doc.save(false, false);

			ci.id = doc.getNotesURL();

			return ci;
		} catch (Exception e) {
			LogFacility.LogException(e);
			return null;
		} finally {
			NotesThread.stermThread();
		}
	}

	/**
	 * Writes "firstName lastName" to FullName, FullNameInput and dspFullName; for example, "A" and "B" give "A B".
	 * item changes only after save succeeds.
	 */
	public boolean UpdateContactName(Contact item, String firstName, String lastName) {
		boolean success = false;
		try {
			NotesThread.sinitThread();
			NotesPlatform np = NotesPlatform.getInstance();
			Session session = np.getSession();
			Document doc = (Document) session.resolve(item.id);
			if (doc == null)
				return false;
			// Each item is replaced when present and created only when missing.
			if (doc.hasItem(Contacts.infoKeys[Contacts.FirstNameIndex]))
				doc.replaceItemValue(Contacts.infoKeys[Contacts.FirstNameIndex], firstName);
			else
				doc.appendItemValue(Contacts.infoKeys[Contacts.FirstNameIndex], firstName);
			if (doc.hasItem(Contacts.infoKeys[Contacts.LastNameIndex]))
				doc.replaceItemValue(Contacts.infoKeys[Contacts.LastNameIndex], lastName);
			else
				doc.appendItemValue(Contacts.infoKeys[Contacts.LastNameIndex], lastName);
			String fullName = firstName + " " + lastName;
			if (doc.hasItem(Contacts.infoKeys[Contacts.FullNameIndex]))
				doc.replaceItemValue(Contacts.infoKeys[Contacts.FullNameIndex], fullName);
			else
				doc.appendItemValue(Contacts.infoKeys[Contacts.FullNameIndex], fullName);
			if (doc.hasItem(Contacts.infoKeys[Contacts.FullNameInputIndex]))
				doc.replaceItemValue(Contacts.infoKeys[Contacts.FullNameInputIndex], fullName);
			else
				doc.appendItemValue(Contacts.infoKeys[Contacts.FullNameInputIndex], fullName);
			if (doc.hasItem(Contacts.infoKeys[Contacts.dspFullNameIndex]))
				doc.replaceItemValue(Contacts.infoKeys[Contacts.dspFullNameIndex], fullName);
			else
				doc.appendItemValue(Contacts.infoKeys[Contacts.dspFullNameIndex], fullName);
			doc.save(false, false);
			// The Contact is updated only after save, so a failed save leaves it as it was.
			item.name = firstName;
			item.lastName = lastName;
			item.fullName = fullName;
			success = true;
		} catch (Exception e) {
			LogFacility.LogException(e);
		} finally {
			NotesThread.stermThread();
		}
		return success;
	}

	/**
	 * Writes newValue under the key for valueTypeIndex. In the in-memory list, the first phone
	 * whose description maps back to that index gets the new number; if none does, a new phone is
	 * appended. item's telephones change before save, so they stay changed even when save throws
	 * and false is returned.
	 */
	public boolean UpdateContactPhone(Contact item, int valueTypeIndex, String newValue) {
		boolean success = false;
		try {
			NotesThread.sinitThread();
			NotesPlatform np = NotesPlatform.getInstance();
			Session session = np.getSession();
			Document doc = (Document) session.resolve(item.id);
			if (doc == null)
				return false;
			// The old value is read before it is overwritten, for the primary comparison below.
			// Example: mobile 111 and primary 111; setting mobile to 222 also sets primary to 222.
			// If primary was 333, it is left alone.
			String changedNumber = doc.getItemValueString(Contacts.infoKeys[valueTypeIndex]);
			if (doc.hasItem(Contacts.infoKeys[valueTypeIndex]))
				doc.replaceItemValue(Contacts.infoKeys[valueTypeIndex], newValue);
			else
				doc.appendItemValue(Contacts.infoKeys[valueTypeIndex], newValue);
			for (int i = 0; i < item.telephones.size(); i++) {
				Phone phone = (Phone) item.telephones.get(i);
				if (Contacts.indexOfInfoDescription(phone.name) == valueTypeIndex) {
					item.telephones.set(i, new Phone(phone.name, newValue));
					success = true;
					break;
				}
			}
			if (!success) {
				item.telephones.add(new Phone(Contacts.infoDescriptions[valueTypeIndex], newValue));
				success = true;
			}
			if (valueTypeIndex != Contacts.PrimaryPhoneIndex) {
				if (doc.hasItem(Contacts.infoKeys[Contacts.PrimaryPhoneIndex])) {
					String primaryNumber = doc.getItemValueString(Contacts.infoKeys[Contacts.PrimaryPhoneIndex]);
					if (primaryNumber.equals(changedNumber))
						// The primary number mirrored the old value; update it too
						doc.replaceItemValue(Contacts.infoKeys[Contacts.PrimaryPhoneIndex], newValue);
				}
			}
			doc.save(false, false);
		} catch (Exception e) {
			LogFacility.LogException(e);
			success = false;
		} finally {
			NotesThread.stermThread();
		}
		return success;
	}

	/**
	 * Each call runs a full search and may block up to WaitTimeout.
	 */
	public Iterator iterator() {
		return GetAllContactData().iterator();
	}

	/**
	 * Scans text for phone numbers. Newlines become a separate "$" token, and the text is split on
	 * whitespace. A token may be joined with up to three following tokens while the joined string
	 * passes IsValidPhone with at least six digits. Each match becomes a Contact named by the
	 * number, holding one phone with an empty description.
	 */
	private static ArrayList ExtractContactsFromBody(String body) {
		ArrayList contacts = new ArrayList();
		body = body.replace("\n", " $ ");

		int numberOfTokensToMatchAhead = 3;
		int minimumNumberOfDigits = 6;
		String tokensToSplitOn = "\\s+";
		String[] tokens = body.split(tokensToSplitOn);

		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i];
			String phone = token;
			String newPhone = phone;
			boolean hasMatch = false;
			if (StringTools.IsValidPhone(phone) && StringTools.NumberOfDigits(phone) >= minimumNumberOfDigits
					&& StringTools.NumberOfDigits(phone) <= 16)
				hasMatch = true;
			// Joining continues only while the string built so far has at most six digits, or
			// starts with "+" or "(+" and has at most nine digits.
			for (int n = 1; n <= numberOfTokensToMatchAhead && n + i < tokens.length; n++) {
				String tester = newPhone.trim() + " " + tokens[i + n].trim();
				if (StringTools.IsValidPhone(tester) && StringTools.NumberOfDigits(tester) >= minimumNumberOfDigits
						&& (StringTools.NumberOfDigits(newPhone) <= minimumNumberOfDigits
								|| ((newPhone.startsWith("(+") || newPhone.startsWith("+"))
										&& StringTools.NumberOfDigits(newPhone) <= 9
										&& StringTools.NumberOfDigits(newPhone) <= 16)))
					hasMatch = true;
				else if (hasMatch) {
					// Skips the tokens already consumed; after the loop's i++, the token that
					// failed to join starts a fresh scan.
					i = i + n - 1;
					Contact item = new Contact();
					item.name = newPhone;
					item.telephones.add(new Phone("", newPhone));
					contacts.add(item);
					hasMatch = false;
					break;
				}
				newPhone = tester;
			}
			if (hasMatch) {
				Contact item = new Contact();
				item.name = newPhone;
				item.telephones.add(new Phone("", newPhone));
				contacts.add(item);
				// With the loop's i++, the next scan starts four tokens later, past every
				// lookahead token.
				i = i + numberOfTokensToMatchAhead;
			}
		}
		return contacts;
	}

	/**
	 * Items whose values are compared to the address in lookupByEmail.
	 */
	private static String[] emails = { "InternetAddress", "MailAddress", "email_1", "email_5", "MiscPhone1",
			"MiscPhone2", "MiscPhone3" };

	/**
	 * ORs one equality test per item in emails and restricts the search to persons. For example,
	 * "a@b" gives (Type = "Person") & ((InternetAddress = "a@b") | (MailAddress = "a@b") | ...).
	 * Only the first hit is returned. An empty string or "." returns null without searching.
	 */
	private Contact lookupByEmail(String email) {
		Contact contact = null;
		if (email.length() > 0 && !email.equals(".")) {
			// Escape the address for use inside a quoted formula string
			String quoted = email.replace("\\", "\\\\").replace("\"", "\\\"");
			String filter = "";
			for (int i = 0; i < emails.length; i++) {
				if (filter.length() > 0)
					filter += " | ";
				filter += "(" + emails[i] + " = \"" + quoted + "\")";
			}
			filter = "(Type = \"Person\") & (" + filter + ")";
			try {
				NotesPlatform np = NotesPlatform.getInstance();
				Session session = np.getSession();
				Database db = (Database) session.resolve("notes:///0000000000000E01");
				DocumentCollection dc = db.search(filter);
				Document doc = dc.getFirstDocument();
				if (doc != null) {
					doc = (Document) session.resolve(doc.getNotesURL());
					contact = ToContact(doc);
				}
			} catch (Exception e) {
				LogFacility.LogException(e);
			}
		}
		return contact;
	}
}
