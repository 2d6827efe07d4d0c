/*
 * Reads a whole stream, or an HTTP response body, into one String decoded as UTF-8.
 */
package com.velnofen.xinmai.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

public class IOUtil {

	public static String readFromStream(InputStream in) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder builder = new StringBuilder();
		String s;
		for (;;) {
			// readLine strips line terminators and nothing adds them back, so multi-line text
			// comes back joined on one line.
			s = br.readLine();
			if (s == null) {
				break;
			}
			builder.append(s);
		}
		// Both the reader and the caller's stream are closed here once the stream ends.
		br.close();
		in.close();
		return builder.toString();

	}

	public static String readFromResponse(HttpResponse response) throws Exception {
		return readFromStream(response.getEntity().getContent());

	}
}
