/*
 * Background task that walks every entry of a zip file, writing files under the output folder,
 * then toasts success or failure on the main thread. Any IOException ends the walk and reports
 * failure, leaving files already written in place.
 */
package com.qualavo.tourkit.model;

import android.content.Context;
import android.os.AsyncTask;

import com.qualavo.tourkit.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips an offline package into a folder (replaceAll overwrites files already there; entries that
 * would land outside the folder are skipped), then toasts the result.
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, Boolean> {
	private final File zip;
	private final File outDir;
	private final Context context;
	private final boolean replaceAll;

	public ZipExtractorTask(String zipPath, String outDir, Context context, boolean replaceAll) {
		this.zip = new File(zipPath);
		this.outDir = new File(outDir);
		this.context = context;
		this.replaceAll = replaceAll;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		byte[] buffer = new byte[8192];
		try (ZipFile zipFile = new ZipFile(zip)) {
			// The trailing separator stops a sibling folder such as out2 from passing the prefix
			// test for out.
			String base = outDir.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(outDir, entry.getName());
				// Canonical paths resolve ".." parts, so an entry named ../x resolves outside the
				// folder and is skipped.
				if (!file.getCanonicalPath().startsWith(base))
					continue;
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Directory entries are created even when replaceAll is false; only existing files
				// are kept.
				if (file.exists() && !replaceAll)
					continue;
				// Creates the parents of entries whose folders have no entry of their own.
				file.getParentFile().mkdirs();
				try (InputStream in = zipFile.getInputStream(entry);
						OutputStream out = new FileOutputStream(file)) {
					int n;
					while ((n = in.read(buffer)) > 0)
						out.write(buffer, 0, n);
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		Utils.showToast(context, ok ? "离线包解压完成" : "离线包解压失败");
	}
}
