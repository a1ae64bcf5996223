/*
 * Collects one packages reply. Service values arrive through setters, packages are appended with
 * addItem and features with addOffer, and screens read them back through getPackages and
 * getFeatures. clear empties both lists in place, so an adapter holding either list sees the next
 * reply once it is refilled. title is public, and both name setters write it.
 */
package app.jobs.model;

import java.util.ArrayList;

/**
 * The packages of one service as the packages reply gives them: the service's name, description
 * and currency, the packages listed on the packages screen, and the offers (the features) shown on
 * a service's own screen.
 */
public class Catalog {
	public String title = "";
	private String serviceId = "";
	private String description = "";
	private String mihnatiDescription = "";
	private String featured = "";
	private String currency = "";
	/**
	 * addItem appends to packages and addOffer appends to items.
	 */
	private final ArrayList<PackageItem> packages = new ArrayList<PackageItem>();
	/**
	 * Public and final, so the reference never changes and a caller that keeps it stays in step
	 * with clear and addOffer.
	 */
	public final ArrayList<PackageItem> items = new ArrayList<PackageItem>();

	/**
	 * Empties every value and both lists; the lists stay the same objects.
	 */
	public void clear() {
		title = "";
		serviceId = "";
		description = "";
		mihnatiDescription = "";
		featured = "";
		currency = "";
		packages.clear();
		items.clear();
	}

	/**
	 * Returns the live list rather than a copy, so changes a caller makes show in this catalog.
	 */
	public ArrayList<PackageItem> getPackages() {
		return packages;
	}

	/**
	 * Returns items itself, the list that addOffer fills.
	 */
	public ArrayList<PackageItem> getFeatures() {
		return items;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDescription() {
		return description;
	}

	public void addItem(PackageItem item) {
		packages.add(item);
	}

	public void addOffer(PackageItem item) {
		items.add(item);
	}

	public void setServiceName(String serviceName) {
		this.title = serviceName;
	}

	public void setServiceNameText(String serviceName) {
		this.title = serviceName;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMihnatiDescription(String mihnatiDescription) {
		this.mihnatiDescription = mihnatiDescription;
	}

	public void setFeatured(String featured) {
		this.featured = featured;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
