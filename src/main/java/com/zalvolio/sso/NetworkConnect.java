/*
 * Performs a blocking HTTP GET on the given url and returns the body decoded as GBK, or an empty
 * string on a non-200 status or an I/O error.
 */
package com.zalvolio.sso;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetworkConnect {
	public static final int SUCCESS = 200;
	public static final int ERROR = -1;

	public String connect(String url, String params) {
		String connectResult = "";
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == SUCCESS) {
				connectResult = EntityUtils.toString(response.getEntity(),
						"gbk");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				// Each call creates its own client and shuts its connection manager down
				// afterwards, so no connections are reused between calls.
				client.getConnectionManager().shutdown();
			}
		}
		return connectResult;
	}

}
