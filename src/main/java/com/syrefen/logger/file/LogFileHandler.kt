/*
 * Writes records into rotating files named fileName-0.log up to fileName-(fileCount-1).log under
 * filePath, always into index 0. Each opened file starts with a fresh AES key and IV, encrypted
 * with the embedded RSA public key, followed by the deflated, AES-CFB8 encrypted records. After
 * each publish the stream is flushed, and once sizeLimit is reached the files shift up and a new
 * index 0 is started.
 */
package com.syrefen.logger.file

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.StreamHandler
import java.util.zip.DeflaterOutputStream

import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import okio.ByteString.Companion.decodeBase64

internal class LogFileHandler(
	private val filePath: String,
	private val fileName: String,
	private val sizeLimit: Int,
	private val fileCount: Int,
) : StreamHandler() {
	private val files = List(fileCount) { File("$filePath/$fileName-$it.log") }

	/**
	 * fileCount must be at least 1, or files[0] throws.
	 */
	private var currentFile = files[0]

	private var outputStream: OutputStream? = null

	init {
		level = Level.ALL

		// A non-empty first file is always rotated away, so each file holds only one key header.
		if (isSizeLimitReached() || currentFile.length() > 0)
			rotate()
		else
			openStream()
	}

	@Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
	private fun loadPublicKey(): PublicKey {
		val keySpec = X509EncodedKeySpec(
			key.decodeBase64()?.toByteArray())
		return KeyFactory.getInstance("RSA")
			.generatePublic(keySpec)
	}

	/**
	 * A sizeLimit of zero or less turns off rotation by size.
	 */
	private fun isSizeLimitReached(): Boolean =
		sizeLimit > 0 && currentFile.length() >= sizeLimit

	private fun openStream() {
		// The first 16 of the 32 random bytes are the AES key and the last 16 are the IV.
		val secretKeyRaw = ByteArray(32)
		SecureRandom().nextBytes(secretKeyRaw)

		val fileStream = FileOutputStream(currentFile, true)
			.buffered()

		// The random AES key and IV are written RSA-encrypted at the start of the file, ahead of the compressed and encrypted log data
		Cipher.getInstance("RSA/ECB/PKCS1Padding")
			.apply { this.init(Cipher.ENCRYPT_MODE, loadPublicKey()) }
			.also { fileStream.write(it.doFinal(secretKeyRaw)) }

		// The deflater wraps the cipher, so records are compressed before they are encrypted.
		// syncFlush true lets flush() push the compressed bytes through to the file, so the size
		// check in publish sees them.
		this.outputStream =
			DeflaterOutputStream(
				CipherOutputStream(
					fileStream,
					Cipher.getInstance("AES/CFB8/NoPadding")
						.apply {
							this.init(
								Cipher.ENCRYPT_MODE,
								SecretKeySpec(secretKeyRaw, 0, 16, "AES"),
								IvParameterSpec(secretKeyRaw, 16, 16))
						}),
				true)

		this.setOutputStream(outputStream)
	}

	// Shifts every existing log file one index up, overwriting the last one, and starts a new first file
	private fun rotate() {
		super.close()

		// Going in descending order moves each file before its slot is reused: with fileCount 3,
		// -1 moves to -2 first, then -0 moves to -1.
		for (i in fileCount - 2 downTo 0) {
			val file = files[i]
			val nextFile = files[i + 1]
			if (file.exists()) {
				if (nextFile.exists())
					nextFile.delete()

				file.renameTo(nextFile)
			}
		}

		this.currentFile = files[0]
		openStream()
	}

	override fun publish(r: LogRecord?) {
		super.publish(r)
		flush()

		if (isSizeLimitReached()) {
			rotate()
		}
	}

	public companion object {
		private const val key =
			("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKB" + "gQDtYgPmCEPv1ouzvl9CmH+6Lf9Y88BsH" + "ib1fqzmyID/7rXztk1Ck6kB3lktYtHB" + "te1VWud4iM3KPCTc0UGqNuWf8Q0KTY6" + "AOyu4A5xqeZIndwNTUwcyFaUx8bSTwL" + "3HIgriR59H26g0KeCy7yrt1Y3IqCSZy" + "+GMlG3NpymFkfK/twIDAQAB")
	}
}
