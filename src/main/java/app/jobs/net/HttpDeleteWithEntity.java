/*
 * Lets a DELETE request carry a body: the entity-enclosing base class supplies setEntity, and
 * getMethod makes the client send it as DELETE.
 */
package app.jobs.net;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * A DELETE request that may carry a body, as the API's DELETE calls send their JSON body.
 */
public class HttpDeleteWithEntity extends HttpEntityEnclosingRequestBase {

	public HttpDeleteWithEntity(String uri) {
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return "DELETE";
	}
}
