/*
 * Plain mutable record of one contact: an int id plus five text fields, each with a getter and
 * setter that store values without checks.
 */
package rallalor.contactlistapi.models;

public class Contact {

	/**
	 * Defaults to 0 on a fresh instance; the tests show the service replacing any client-supplied
	 * value with its own next id.
	 */
	private int contactId;
	private String firstName;
	private String lastName;
	private String company;
	private String phone;
	private String email;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
