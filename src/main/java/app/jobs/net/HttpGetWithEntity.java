/*
 * Lets a GET request carry a body: the entity-enclosing base class supplies setEntity, and
 * getMethod makes the client send it as GET.
 */
package app.jobs.net;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * A GET request that may carry a body, as the API's GET calls send their JSON body.
 */
public class HttpGetWithEntity extends HttpEntityEnclosingRequestBase {

	public HttpGetWithEntity(String uri) {
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return "GET";
	}
}
