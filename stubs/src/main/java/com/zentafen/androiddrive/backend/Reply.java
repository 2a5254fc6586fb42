package com.zentafen.androiddrive.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's backend server (it can't be had here): one HTTP answer. Most
 * are the app's envelope {ret_code, ret_msg, result} with HTTP 200; success is ret_code 200.
 */
final class Reply {

	/**
	 * The HTTP status the app's token request reads besides 200; the stand-in sends its OAuth
	 * errors with it.
	 */
	static final int OAUTH_ERROR_STATUS = 460;

	final int status;
	final String contentType;
	final byte[] body;

	Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	static Reply ok(Object result) {
		return envelope(200, "ok", result);
	}

	/**
	 * The envelope without a result: a success (200) or an error code, with its message.
	 */
	static Reply message(int retCode, String message) {
		return envelope(retCode, message, null);
	}

	static Reply envelope(int retCode, String message, Object result) {
		return json(200, Json.obj("ret_code", retCode, "ret_msg", message, "result", result));
	}

	/**
	 * A JSON body as it is, without the envelope (the token endpoint, the config data).
	 */
	static Reply json(int status, Object body) {
		return text(status, "application/json; charset=utf-8", Json.write(body));
	}

	static Reply oauthError(String error, String description) {
		return json(OAUTH_ERROR_STATUS, Json.obj("error", error, "error_description", description));
	}

	static Reply text(int status, String contentType, String text) {
		return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A plain placeholder picture: one solid rectangle whose colour comes from the name, so each
	 * picture is told apart from the others.
	 */
	static Reply picture(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}
}
