/*
 * Holds a contact's name, email, phone, address, city and zip as package-visible strings that
 * start empty. Every setter turns the text "null", in any letter case, into an empty string and
 * otherwise stores the value as given.
 */
package app.jobs.model;

public class ContactDetails {
	
	String name = "";
	String email = "";
	String phone = "";
	String address = "";
	String city = "";
	String zip = "";
	
	public String getCity() {
		return city;
	}

	public String getName() {
		return name;
	}

	public String getZip() {
		return zip;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * A null argument throws NullPointerException from toLowerCase before anything is stored, so
	 * the field keeps its previous value; the other setters behave the same.
	 */
	public void setCity(String city) {
		if(city.toLowerCase().equals("null")) {
			this.city = "";
		} else {
			this.city = city;
		}
	}

	public void setName(String name) {
		if(name.toLowerCase().equals("null")) {
			this.name = "";
		} else {
			this.name = name;
		}
	}

	public void setZip(String zip) {
		if(zip.toLowerCase().equals("null")) {
			this.zip = "";
		} else {
			this.zip = zip;
		}
	}

	public void setPhone(String phone) {
		if(phone.toLowerCase().equals("null")) {
			this.phone = "";
		} else {
			this.phone = phone;
		}
	}

	public void setEmail(String email) {
		if(email.toLowerCase().equals("null")) {
			this.email = "";
		} else {
			this.email = email;
		}
	}

	public void setAddress(String address) {
		if(address.toLowerCase().equals("null")) {
			this.address = "";
		} else {
			this.address = address;
		}
	}
}
