/*
 * Carries one event's title, image URL, date, narrative, venue, time, id and smob. The values are
 * filled either through the eight-argument constructor or through the setters, and no value is
 * checked or derived.
 */
package com.weldazo.kn_school.rrpublicschool;

/**
 * Plain holder for one event row.
 */
public class Movie {
	private String title;
	private String thumbnailUrl;
	private String evdate;
	private String eventnarr;
	private String venue;
	private String time;
	private String eventid;
	private String smob;

	public Movie() {
	}

	/**
	 * Arguments go in the order title, image URL, date, narrative, venue, time, event id, smob;
	 * the first parameter, name, is stored as the title.
	 */
	public Movie(String name, String thumbnailUrl,String evdate, String eventnarr, String venue,String time, String eventid, String smob) {
		this.title = name;
		this.thumbnailUrl = thumbnailUrl;
		this.evdate=evdate;
		this.eventnarr=eventnarr;
		this.venue=venue;
		this.time=time;
		this.eventid=eventid;
		this.smob=smob;
	}
	/**
	 * Returns eventid; setID writes the same field.
	 */
	public String getID() {
		return eventid;
	}

	public void setID(String eventid) {
		this.eventid = eventid;
	}
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	public String getVenue() {
		return venue;
	}

	public void setVenue(String Venue) {
		this.venue = Venue;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getEvdate() {
		return evdate;
	}

	public void setEvdate(String evdate) {
		this.evdate = evdate;
	}

	public String getEventnarr() {
		return eventnarr;
	}

	public void setEventnarr(String eventnarr) {
		this.eventnarr = eventnarr;
	}


	public String getSmob() {
		return smob;
	}

	public void setSmob(String smob) {
		this.smob = smob;
	}

}
