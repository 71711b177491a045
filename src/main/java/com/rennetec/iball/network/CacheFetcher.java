/*
 * Serves command responses from disk. It builds the same request URL the network fetcher would use
 * and hashes it into a file name with an MD5 generator. It then reads or writes that file under
 * the app's JSON directory. A response saved by saveCache is found by a later fetch only when both
 * calls produce the same URL.
 */
package com.rennetec.iball.network;

import android.text.TextUtils;

import com.rennetec.iball.ApplicationManager;
import com.rennetec.iball.account.AppConfig;
import com.rennetec.iball.network.control.Action;
import com.rennetec.iball.network.control.Command;
import com.rennetec.iball.network.control.MException;
import com.rennetec.iball.utils.AppLogger;
import com.rennetec.iball.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class CacheFetcher extends CommandTransport {
	/**
	 * Maps a full request URL to a file name, so each distinct URL, including its query
	 * parameters, gets its own cache file.
	 */
	com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator fileNameGenerator = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator();
	
	// Reads the cached response for the command's URL, or null if none is stored
	@Override
	public byte[] fetch(Command command) throws MException {
		try {
			String url = buildRequestUrl(command);
			String path = ApplicationManager.getInstance().getJsonDir() + fileNameGenerator.generate(url);
			File file = new File(path);
			// A missing file falls through to return null, which callers can read as a cache miss
			// rather than an error.
			if(file.exists()){
				byte[] data = FileUtils.readFileBytes(file);
				return data;
			}
		} catch (IOException e) {
			// Read failures surface as MException with TYPE_IO_EXCEPTION, keeping the original
			// IOException as the cause.
			throw new MException(MException.TYPE_IO_EXCEPTION, e);
		}
		return null;
	}
	
	@Override
	protected void collectParams(Action action, Map<String, Object> params)
			throws MException {
		// Without a stored token this throws TYPE_EMPTY_TOKEN. Otherwise it adds only the account
		// name under "uname", never the token itself.
		if(requiresLogin(action)){
			AppLogger.debug("need token " + action);
			String token = AppConfig.getInstance().getToken();
			if(TextUtils.isEmpty(token)){
				throw new MException(MException.TYPE_EMPTY_TOKEN,null);
			}
			params.put("uname",AppConfig.getInstance().getAccount());
		}
	}
	
	public void saveCache(Command command,byte[] data) throws MException{
		try {
			AppLogger.info("update cache for " + command.action);
			String url = buildRequestUrl(command);
			FileUtils.writeBytes(ApplicationManager.getInstance().getJsonDir() + fileNameGenerator.generate(url), data,false);
		} catch (IOException e) {
			throw new MException(MException.TYPE_IO_EXCEPTION, e);
		}
	}
}
