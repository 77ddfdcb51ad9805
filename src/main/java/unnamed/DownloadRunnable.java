/*
 * Runs AutoUpdate.downloadFile for one URL on a worker thread, logging any exception instead of
 * letting it escape.
 */
package unnamed;

import android.util.Log;

class DownloadRunnable implements Runnable {
		
		private final String url;

		 DownloadRunnable(String url) {
			this.url = url;
		}
		@Override
		public void run()
		{
			try{
		     AutoUpdate.downloadFile(url);
			}catch(Exception e)
			{
				Log.e("AutoUpdate",e.getMessage(),e);
			}
		}
	}
