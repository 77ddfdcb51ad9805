/*
 * Update button handler. It starts the download thread for the stored URL, then shows the progress
 * dialog that downloadFile later closes.
 */
package unnamed;

import android.content.DialogInterface;

class UpdateClickListener implements DialogInterface.OnClickListener {
		
		private final String url;

		 UpdateClickListener(String url) {
			this.url = url;
		}
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			AutoUpdate.downloadApk(url);
			AutoUpdate.showProgressDialog();
		}
	}
