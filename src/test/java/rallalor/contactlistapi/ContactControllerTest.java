/*
 * Exercises the contact REST endpoints end to end through MockMvc against the full Spring
 * application, and calls the controller bean directly for a concurrency check. Every test starts
 * from seven seeded contacts with ids 1 to 6 and 8. Tests that change the data discard the
 * application context afterwards, so the next test sees the seed again whatever order JUnit runs
 * them in.
 */
package rallalor.contactlistapi;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import rallalor.contactlistapi.controllers.ContactController;
import rallalor.contactlistapi.models.Contact;

@SpringBootTest
@AutoConfigureMockMvc
class ContactControllerTest {

	@Autowired
	private MockMvc mvc;

	/**
	 * Injected so many threads can add contacts in-process without going through MockMvc.
	 */
	@Autowired
	private ContactController controller;

	private ResultActions send(String method, String path, String body) throws Exception {
		// Any method string other than "POST" falls through to PUT, so only those two verbs are
		// supported; the body is always sent as JSON.
		var request = method.equals("POST") ? post(path) : put(path);
		return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body));
	}

	@Test
	void listsTheSevenSeededContacts() throws Exception {
		mvc.perform(get("/contacts"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$[*].contactId", contains(1, 2, 3, 4, 5, 6, 8)));
	}

	@Test
	void getsOneContactAndAnEmptyBodyForAMissingId() throws Exception {
		mvc.perform(get("/contact/3"))
				.andExpect(status().isOk())
				.andExpect(content().json("{\"contactId\":3,\"firstName\":\"Casey\",\"lastName\":\"Morrow\","
						+ "\"company\":\"Eadel\",\"phone\":\"555-555-0103\",\"email\":\"casey.morrow@mail.example\"}", true));
		// Id 7 is absent from the seed, and a miss still answers 200 with an empty body rather
		// than 404.
		mvc.perform(get("/contact/7"))
				.andExpect(status().isOk())
				.andExpect(content().string(""));
	}

	@Test
	@DirtiesContext
	void addsAContactUnderTheNextId() throws Exception {
		// The client-sent contactId 42 is ignored; the new contact gets 9, one past the highest
		// seeded id 8.
		send("POST", "/contact", "{\"contactId\":42,\"firstName\":\"Hal\"}")
				.andExpect(status().isCreated())
				.andExpect(jsonPath("$.contactId").value(9));
		mvc.perform(get("/contact/9")).andExpect(jsonPath("$.firstName").value("Hal"));
	}

	@Test
	@DirtiesContext
	void givesContactsAddedAtTheSameTimeDistinctIds() throws Exception {
		// Four threads racing through 2000 adds would expose any non-atomic id assignment as
		// duplicate ids.
		var pool = Executors.newFixedThreadPool(4);
		for(int i = 0; i < 2000; i++) {
			pool.execute(() -> controller.add(new Contact()));
		}
		pool.shutdown();
		// The return value is ignored; if the pool has not finished within the minute, fewer
		// contacts exist and the count below falls short.
		pool.awaitTermination(1, TimeUnit.MINUTES);
		// 2007 is the 7 seeded contacts plus 2000 added; distinct() collapses repeated ids, so any
		// collision lowers the count.
		assertEquals(2007, controller.getContacts().stream().mapToInt(c -> c.getContactId()).distinct().count());
	}

	@Test
	@DirtiesContext
	void updatesOnlyWhenIdsAgreeAndTheContactExists() throws Exception {
		// A successful update answers 200 with an empty JSON object, not the updated contact.
		send("PUT", "/contact/3", "{\"contactId\":3,\"firstName\":\"Cass\"}")
				.andExpect(status().isOk())
				.andExpect(content().string("{}"));
		mvc.perform(get("/contact/3")).andExpect(jsonPath("$.firstName").value("Cass"));
		// Path id 4 disagrees with body id 3, so the request gets 422 and neither contact changes,
		// as the next two reads check.
		send("PUT", "/contact/4", "{\"contactId\":3,\"firstName\":\"Dora\"}")
				.andExpect(status().isUnprocessableEntity());
		mvc.perform(get("/contact/3")).andExpect(jsonPath("$.firstName").value("Cass"));
		mvc.perform(get("/contact/4")).andExpect(jsonPath("$.firstName").value("Dana"));
		// Matching ids for a contact that does not exist give 404.
		send("PUT", "/contact/7", "{\"contactId\":7}").andExpect(status().isNotFound());
	}

	@Test
	@DirtiesContext
	void deletesAContactOnce() throws Exception {
		mvc.perform(delete("/contact/2")).andExpect(status().isOk());
		mvc.perform(get("/contacts")).andExpect(jsonPath("$[*].contactId", not(hasItem(2))));
		// A second delete of the same id finds nothing and gives 404.
		mvc.perform(delete("/contact/2")).andExpect(status().isNotFound());
	}

	@Test
	void allowsOtherOrigins() throws Exception {
		// A request carrying an Origin header is answered with a wildcard allow-origin header.
		mvc.perform(get("/contacts").header("Origin", "http://other.example"))
				.andExpect(header().string("Access-Control-Allow-Origin", "*"));
	}
}
