/*
 * Serves a contact list over REST, held only in an in-memory list that the constructor seeds with
 * seven contacts. Handlers for listing, fetching, adding, replacing and deleting all read or
 * change that one list. Every handler except the list endpoint is synchronized on the controller,
 * so those run one at a time. New ids come from the largest stored id, and changes last only while
 * the application runs.
 */
package rallalor.contactlistapi.controllers;

import rallalor.contactlistapi.models.Contact;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin
public class ContactController {

	/**
	 * Shared by every handler; order is insertion order, and a replaced contact keeps its
	 * position.
	 */
	private final ArrayList<Contact> contacts = new ArrayList<>();
	private static final String ID_PATH = "/contact/{contactId}";
	
	public ContactController() {
		contacts.add(makeContact(1, "Ava", "Linden", "Trilith", "555-555-0101", "ava.linden@mail.example"));
		contacts.add(makeContact(2, "Brook", "Halvers", "Twitterwire", "555-555-0102", "brook.halvers@mail.example"));
		contacts.add(makeContact(3, "Casey", "Morrow", "Eadel", "555-555-0103", "casey.morrow@mail.example"));
		contacts.add(makeContact(4, "Dana", "Whitfield", "Twitternation", "555-555-0104", "dana.whitfield@mail.example"));
		contacts.add(makeContact(5, "Elliot", "Granger", "Mydeo", "555-555-0105", "elliot.granger@mail.example"));
		contacts.add(makeContact(6, "Frankie", "Osmond", "Aibox", "555-555-0106", "frankie.osmond@mail.example"));
		contacts.add(makeContact(8, "Gale", "Pembrook", "Yombu", "555-555-0108", "gale.pembrook@mail.example"));
	}
	
	@GetMapping("/contacts")
	public List<Contact> getContacts() {
		// Returns the live list field itself, not a copy.
		return contacts;
	}
	
	@GetMapping(ID_PATH)
	public synchronized Contact getContact(@PathVariable int contactId) {
		// Scans for a contact with the path id and yields null when none has it.
		return contacts
				.stream()
				.filter(c -> c.getContactId() == contactId)
				.findAny().orElse(null);
	}
	
	@PostMapping("/contact")
	public synchronized ResponseEntity<Contact> add(@RequestBody Contact contact) {
		// The next id is one above the highest stored id. With the seed data (max 8) the first new
		// contact gets 9, and an empty list gives 1. Deleting the highest id lets that id be
		// handed out again.
		int nextId = contacts
				.stream()
				.mapToInt(c -> c.getContactId())
				.max().orElse(0) + 1;
		// Any id sent in the request body is overwritten.
		contact.setContactId(nextId);
		contacts.add(contact);
		return new ResponseEntity(contact, HttpStatus.CREATED);
	}
	
	@PutMapping(ID_PATH)
	public synchronized ResponseEntity update(
			@PathVariable int contactId,
			@RequestBody Contact contact) {
		// The path id and the body id must agree, otherwise 422 is returned before any search.
		if(contactId != contact.getContactId()) {
			return new ResponseEntity(HttpStatus.UNPROCESSABLE_ENTITY);
		}
		// find the position of the stored contact with the same id
		int index = 0;
		while(index < contacts.size() &&
			contact.getContactId() != contacts.get(index).getContactId()) {
			index++;
		}
		// When found, the whole stored object is replaced by the request body, not merged field by
		// field.
		if(index < contacts.size()) {
			contacts.set(index, contact);
			return new ResponseEntity("{}", HttpStatus.OK);
		} else {
			return new ResponseEntity(HttpStatus.NOT_FOUND);
		}
	}
	
	@DeleteMapping(ID_PATH)
	public synchronized ResponseEntity deleteById(@PathVariable int contactId) {
		// removeIf deletes every contact with this id and reports whether any was removed, which
		// selects 200 or 404.
		if(contacts.removeIf(c -> c.getContactId() == contactId)) {
			return new ResponseEntity(HttpStatus.OK);
		} else {
			return new ResponseEntity(HttpStatus.NOT_FOUND);
		}
	}

	/**
	 * Builds a fully populated contact, used to seed the list in the constructor.
	 */
	private Contact makeContact(int id, String fn, String ln, String company, String phone, String email) {
		var c = new Contact();
		c.setContactId(id);
		c.setFirstName(fn);
		c.setLastName(ln);
		c.setCompany(company);
		c.setPhone(phone);
		c.setEmail(email);
		return c;
	}
}
