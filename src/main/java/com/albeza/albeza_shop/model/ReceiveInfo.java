/*
 * Wraps a reply as a body plus a header, each set on its own. toString prints the header before
 * the body using their own toString, and shows null for any unset part.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ReceiveInfo implements Serializable {

	private ReceiveBodyInfo body;
	private HeaderInfo header;

	public ReceiveBodyInfo getBody() {
		return body;
	}

	public void setBody(ReceiveBodyInfo body) {
		this.body = body;
	}

	public HeaderInfo getHeader() {
		return header;
	}

	public void setHeader(HeaderInfo header) {
		this.header = header;
	}

	@Override
	public String toString() {
		return "ReceiveInfo{" +
				"header=" + header +
				", body=" + body +
				'}';
	}
}
