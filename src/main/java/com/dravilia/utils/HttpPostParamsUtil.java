/*
 * Writes a multipart/form-data body into a byte buffer, one part per request parameter, separated
 * by a fixed boundary that the caller must repeat in its Content-Type header, as UploadXmlParser
 * does.
 */
package com.dravilia.utils;

import com.dravilia.model.appInfo.RequestParam;
import com.dravilia.model.appInfo.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * multipart/form-data 请求体
 */
public class HttpPostParamsUtil {
	public static final String BOUNDARY = "----------7db1d4f420794";

	/**
	 * fileType不为null的参数作为文件部分 (value为文件名, 内容取fileByte或filePath), 其余为文本部分
	 */
	public static void paramsToUpload(ByteArrayOutputStream out, RequestParams params) throws IOException {
		for (int i = 0; i < params.size(); i++) {
			RequestParam p = params.getParam(i);
			// A null value becomes empty text or an empty filename.
			String value = p.getValue() == null ? "" : p.getValue();
			StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(p.getKey()).append('"');
			if (p.getFileType() == null) {
				// Text part: a blank line after the header, then the value and CRLF.
				head.append("\r\n\r\n").append(value).append("\r\n");
				out.write(head.toString().getBytes("UTF-8"));
				continue;
			}
			head.append("; filename=\"").append(value).append("\"\r\n")
					.append("Content-Type: ").append(p.getFileType()).append("\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			// fileByte takes precedence over filePath; when both are null the file part is sent
			// with an empty body.
			if (p.getFileByte() != null) {
				out.write(p.getFileByte());
			} else if (p.getFilePath() != null) {
				InputStream in = new FileInputStream(new File(p.getFilePath()));
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
			}
			// Each part's content ends with CRLF before the next boundary line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}
}
