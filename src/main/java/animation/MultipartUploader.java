/*
 * Sends a multipart/form-data POST over one HttpURLConnection. A constructor sets the headers and
 * opens the output stream. addFile and addImage can then write any number of parts, and finish
 * writes the closing boundary, sends the request and returns the response body. A PrintWriter
 * writes the text headers while raw bytes go straight to the same output stream, so each writer
 * flush must come before the bytes it introduces.
 */
package animation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import util.ImageLoadOptions;

public final class MultipartUploader {

	private final String boundary;
	private static final String NEW_LINE = "\r\n";
	private HttpURLConnection connection;
	private PrintWriter writer;
	private OutputStream outputStream;

	/**
	 * 上传文件
	 * @throws IOException
	 */
	public MultipartUploader(final URL url,final String userAgent)	throws IOException {
		// The boundary is built only from the current time in milliseconds, so uploads started in
		// the same millisecond share a boundary.
		boundary = ImageLoadOptions.newBuilder("").append(System.currentTimeMillis()).toString();
		// creates a unique boundary based on time stamp
		connection = (HttpURLConnection)url.openConnection();
		connection.setUseCaches(false);
		connection.setAllowUserInteraction(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
	    connection.setRequestProperty("Connection", "close");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setRequestProperty("User-Agent", userAgent);
		connection.setRequestProperty("Transfer-Encoding", "chunked");
		// Chunk length 0 asks HttpURLConnection for its default chunk size, so the body is
		// streamed without a known total length.
		connection.setChunkedStreamingMode(0);
		// Opening the output stream commits the request headers, so every request property must be
		// set before this line.
		outputStream = connection.getOutputStream();
		writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"),true);
	}

	/**
	 * 不现实进度更简洁的发图器
	 */
	public MultipartUploader(final URL url) throws IOException {
		boundary = ImageLoadOptions.newBuilder("").append(System.currentTimeMillis()).toString();
		// creates a unique boundary based on time stamp
		connection = (HttpURLConnection)url.openConnection();
		connection.setUseCaches(false);
		// setDoOutput(true) makes HttpURLConnection send POST even though no method is set here.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
		connection.setRequestProperty("User-Agent", "CodeJava Agent");
		outputStream = connection.getOutputStream();
	    writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"),true);
	}

    public final void addFile(final File uploadFile, final String fieldName)
            throws IOException {
        final String fileName = uploadFile.getName();
        writer.append(ImageLoadOptions.newBuilder("--").append(boundary).toString()).append(NEW_LINE);
        writer.append("Content-Disposition: form-data; name=\"" + fieldName
                + "\"; filename=\"" + fileName + "\"")
                .append(NEW_LINE);
        // The part's type is guessed from the file name by URLConnection.guessContentTypeFromName.
        writer.append(ImageLoadOptions.newBuilder("Content-Type: ").append(URLConnection.guessContentTypeFromName(fileName)).toString()).append(NEW_LINE);
        writer.append("Content-Transfer-Encoding: binary").append(NEW_LINE);
        writer.append(NEW_LINE);
        // The PrintWriter autoflushes only on println and format, not on append, so this flush
        // sends the part headers ahead of the file bytes.
        writer.flush();

		final FileInputStream inputStream = new FileInputStream(uploadFile);
		final byte[] buffer = new byte[4096];
		int bytesRead = -1;
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, bytesRead);
		}
		outputStream.flush();
		inputStream.close();
		// This CRLF ends the part's data before the next boundary.
		writer.append(NEW_LINE);
        writer.flush();
    }

	public final void addImage(final byte[] data) throws IOException {
		final String fn = "d";
		writer.append(ImageLoadOptions.newBuilder("--").append(boundary).toString()).append(NEW_LINE);
		// Every image goes under the field name img with the fixed file name d.
		writer.append("Content-Disposition: form-data; name=\"img\"; filename=\""+ fn + "\"").append(NEW_LINE);
		writer.append(ImageLoadOptions.newBuilder("Content-Type: ").append(URLConnection.guessContentTypeFromName(fn)).toString()).append(NEW_LINE);
		writer.append("Content-Transfer-Encoding: binary").append(NEW_LINE);
		writer.append(NEW_LINE);
		writer.flush();
		outputStream.write(data);
		outputStream.flush();
		writer.append(NEW_LINE);
		writer.flush();
	}

    public final String finish() throws IOException {
        final StringBuilder response = new StringBuilder();
        writer.append(NEW_LINE).flush();
        writer.append(ImageLoadOptions.newBuilder("--").append(boundary).append("--").toString()).append(NEW_LINE);
        // Closing the writer also closes the connection's output stream, ending the body before
        // the response is requested.
        writer.close();
        // checks server's status code first
        final int status = connection.getResponseCode();
        // Only status 200 counts as success, and the body's lines are joined without line breaks;
        // any other status throws an IOException carrying the code.
        if (status == HttpURLConnection.HTTP_OK) {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null){
                response.append(line);
            }
            reader.close();
            connection.disconnect();
        } else {
            throw new IOException(ImageLoadOptions.concat("Server returned non-OK status: ", status));
        }
        return response.toString();
    }

}
