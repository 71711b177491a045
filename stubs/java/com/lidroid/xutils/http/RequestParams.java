/* Stand-in for xUtils 2's RequestParams (com.lidroid.xutils, not served): body fields of a request, sent as a
 * form, or as multipart once a file is among them. */
package com.lidroid.xutils.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Only body fields; xUtils' RequestParams also takes query-string parameters and headers.
 */
public class RequestParams {

	private final List<Object[]> fields = new ArrayList<Object[]>();
	private boolean multipart;

	public void addBodyParameter(String name, String value) {
		fields.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fields.add(new Object[] { name, file });
		multipart = true;
	}

	public RequestBody body() {
		if (!multipart) {
			FormEncodingBuilder form = new FormEncodingBuilder();
			for (Object[] field : fields) {
				form.add((String) field[0], String.valueOf(field[1]));
			}
			return form.build();
		}
		MultipartBuilder parts = new MultipartBuilder().type(MultipartBuilder.FORM);
		for (Object[] field : fields) {
			if (field[1] instanceof File) {
				File file = (File) field[1];
				parts.addFormDataPart((String) field[0], file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file));
			} else {
				parts.addFormDataPart((String) field[0], String.valueOf(field[1]));
			}
		}
		return parts.build();
	}
}
