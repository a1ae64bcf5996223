/*
 * Keeps one contact address as strings that start empty. Each setter overwrites its field with
 * whatever it is given, null included.
 */
package app.jobs.model;

/**
 * Address fields default to "" and the setters store values as given. Only street has a getter.
 */
public class Address {
	/**
	 * The fields are package-private, so classes in app.jobs.model can read them directly.
	 */
	String street = "";
	String city = ""	;
	String zip = ""		;
	String phone = "" ;
	String fax = "" 	;
	String email = "";

	public Address() {

	}



	public String getStreet() {
		return this.street;
	}

	public void setEmail(String email2) {
		this.email = email2;
	}

	public void setFax(String fax2) {
		this.fax = fax2;
	}

	public void setStreet(String street2) {
		this.street = street2;
	}

	public void setPhone(String phone2) {
		this.phone = phone2;
	}

	public void setZip(String zip2) {
		this.zip = zip2;
	}

	public void setCity(String city2) {
		this.city = city2;
	}

}
