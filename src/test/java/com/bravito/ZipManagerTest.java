/*
 * Checks that ZipManager's two unpack methods each put the three bundled images, byte for byte,
 * into app_img under the cache folder. It then checks that compressFolder and compress write
 * archives that zip4j reports as encrypted and that extract with the same password.
 */
package com.bravito;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bravito.utils.ImageList;
import com.bravito.utils.ZipManager;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The bundled archive unpacked both ways, and password-protected archives written. */
public class ZipManagerTest extends Robo {
	private static void assertBundledImagesIn(File folder, Context context) throws Exception {
		for (String name : new String[] { "bundled1.png", "bundled2.png", "bundled3.png" }) {
			InputStream asset = context.getAssets().open(name);
			// The buffer is sized by available() and filled by one read, then compared with the
			// file that was unpacked.
			byte[] expected = new byte[asset.available()];
			asset.read(expected);
			asset.close();
			assertArrayEquals(expected, Files.readAllBytes(new File(folder, name).toPath()));
		}
	}

	/**
	 * Deletes depth first, children before their folder, since File.delete fails on a folder that
	 * is not empty; listFiles returns null for a plain file, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	@Test
	public void unzipsTheBundledArchiveAndWritesEncryptedArchives() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ZipManager zip = new ZipManager(context);
		File cacheFolder = new File(ImageList.getInstance().getCacheFolderPath());
		zip.unzip();
		assertBundledImagesIn(new File(cacheFolder, "app_img"), context);
		// Wiping and recreating the cache folder makes the second unpack start empty, so the check
		// proves that unzip22 wrote the files itself.
		delete(cacheFolder);
		cacheFolder.mkdir();
		zip.unzip22();
		assertBundledImagesIn(new File(cacheFolder, "app_img"), context);

		File work = Files.createTempDirectory("zip").toFile();
		File folder = new File(work, "folder");
		folder.mkdir();
		Files.write(new File(folder, "one.txt").toPath(), "one".getBytes("UTF-8"));
		Files.write(new File(folder, "two.txt").toPath(), "two".getBytes("UTF-8"));
		zip.compressFolder(folder.getPath(), new File(work, "folder.zip").getPath(), "secret");
		ZipFile archive = new ZipFile(new File(work, "folder.zip"));
		assertTrue(archive.isEncrypted());
		archive.setPassword("secret");
		archive.extractAll(new File(work, "out").getPath());
		// compressFolder keeps the folder's name as the top entry, so the files come back under
		// out/folder.
		assertEquals("two", new String(Files.readAllBytes(new File(work, "out/folder/two.txt").toPath()), "UTF-8"));
		assertEquals("one", new String(Files.readAllBytes(new File(work, "out/folder/one.txt").toPath()), "UTF-8"));

		zip.compress(new File(folder, "one.txt").getPath(), new File(work, "one.zip").getPath(), "secret");
		archive = new ZipFile(new File(work, "one.zip"));
		assertTrue(archive.isEncrypted());
		archive.setPassword("secret");
		// compress stores the single file at the archive's root under its own name, one.txt.
		archive.extractFile("one.txt", new File(work, "single").getPath());
		assertEquals("one", new String(Files.readAllBytes(new File(work, "single/one.txt").toPath()), "UTF-8"));
	}
}
