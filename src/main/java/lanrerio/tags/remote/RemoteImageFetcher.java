package lanrerio.tags.remote;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Downloads the image a link points to, over http or https.
 */
public class RemoteImageFetcher {
	private static final Duration TIMEOUT = Duration.ofSeconds(20);
	private static final HttpClient client = HttpClient.newBuilder()
			.followRedirects(HttpClient.Redirect.NORMAL)
			.connectTimeout(TIMEOUT)
			.build();

	public static boolean isSupported(String url) {
		try {
			String scheme = URI.create(url).getScheme();
			return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Saves the image as dir/name.jpg, .png or .gif by its content type. A URL that holds no such
	 * image (another type, 404 or 410) leaves an empty dir/name.na instead, so it is not asked
	 * again. Any other failure throws, and no file is left.
	 */
	public static void fetch(String url, Path dir, String name) {
		try {
			Files.createDirectories(dir);
			HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(TIMEOUT).GET().build();
			HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
			try (InputStream body = response.body()) {
				int status = response.statusCode();
				String ext = extensionOf(response.headers().firstValue("Content-Type").orElse(""));
				if (status == 404 || status == 410 || status == 200 && ext == null) {
					Files.write(dir.resolve(name + ".na"), new byte[0]);
				} else if (status != 200) {
					throw new RuntimeException("HTTP " + status + ": " + url);
				} else {
					// Written aside first, so a broken download is never taken for an image
					Path part = dir.resolve(name + ".part");
					try {
						Files.copy(body, part, StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException e) {
						Files.deleteIfExists(part);
						throw e;
					}
					Files.move(part, dir.resolve(name + "." + ext), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
	}

	// "image/jpeg; charset=..." gives jpg; types the previews cannot read give null
	private static String extensionOf(String contentType) {
		return switch (contentType.split(";")[0].trim().toLowerCase()) {
		case "image/jpeg", "image/jpg", "image/pjpeg" -> "jpg";
		case "image/png" -> "png";
		case "image/gif" -> "gif";
		default -> null;
		};
	}
}
