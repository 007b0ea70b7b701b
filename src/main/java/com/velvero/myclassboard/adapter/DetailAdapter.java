/*
 * Lists attached files, picks an icon for each by its file extension, and opens or downloads a
 * file when its card or download icon is tapped. getView binds each FilePathModelClass and gives
 * it the row's progress bar, download icon and file icon, so that downloadFiles and
 * DownloadFileAsync can later update that row through the model. Epub, doc and docx files are kept
 * in MyClassBoard/<from>/ under the directory from Utility.getStorageDir. When such a local copy
 * is present it is opened directly; when it is absent, the row shows a blurred icon and a download
 * button, and a tap starts a background download. Every other extension is opened by starting a
 * viewer activity with the remote path as its URL.
 */
package com.velvero.myclassboard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.folioreader.FolioReader;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.LearningAudioActivity;
import com.velvero.myclassboard.activity.PdfViewActivity;
import com.velvero.myclassboard.activity.PlayVideoActivity;
import com.velvero.myclassboard.activity.ViewFileFromUrlActivity;
import com.velvero.myclassboard.model.FilePathModelClass;
import com.velvero.myclassboard.utils.Constants;
import com.velvero.myclassboard.utils.ConvolutionMatrix;
import com.velvero.myclassboard.utils.Filename;
import com.velvero.myclassboard.utils.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailAdapter extends BaseAdapter {
	private Context mContext;
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<FilePathModelClass> mFilePathList = new ArrayList<>();
	private int pos=0;
	/**
	 * Folder segment of every local path built here: in getView, downloadFiles, showPdf and the
	 * download task. All four must build the same path, or a downloaded file will not be found.
	 */
	private String from="";
	/**
	 * Filled from the Constants arrays. Lookups use the lowercased extension, so only lowercase
	 * entries can match.
	 */
	private List<String> imageExtensions;
	private List<String> audioExtensions;
	private List<String> videoExtensions;


	public DetailAdapter(Context c, Activity activity, ArrayList<FilePathModelClass> mFilePathList, String from) {
		mContext = c;
		this.activity = activity;
		this.from = from;
		this.mFilePathList = mFilePathList;
		imageExtensions=  Arrays.asList(Constants.imageExtensions);
		audioExtensions = Arrays.asList(Constants.audioExtensions);
		videoExtensions = Arrays.asList(Constants.videoExtensions);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {

		if( mFilePathList == null)
			return 0;
		return mFilePathList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup viewGroup) {
		// Each call overwrites this field with the position being bound.
		this.pos=pos;
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.cls_class_file_rows, null);
			holder.mFileCV = view
					.findViewById(R.id.file_rows_cv);
			holder.mFileIcon = view
					.findViewById(R.id.file_rows_img);
			holder.mFileDownload = view
					.findViewById(R.id.file_download_img);
			holder.mFilePB = view
					.findViewById(R.id.file_rows_selection_pb);
			holder.mFileName = view
					.findViewById(R.id.file_rows_name_tv);
			// Listeners are attached once per inflated row. They take the position from the view's
			// tag at click time, because a recycled row serves many positions.
			holder.mFileDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					downloadFiles(view);
				}
			});
			holder.mFileCV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					downloadFiles(view);
				}
			});
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Tags are refreshed on every bind so the shared listeners act on the row's current
		// position.
		holder.mFileDownload.setTag(pos);
		holder.mFileCV.setTag(pos);
		FilePathModelClass fpmc = mFilePathList.get(pos);
		String path = fpmc.getFilePath();
		// The extension comes from the file path, split on '/' and '.', not from the stored file
		// name.
		Filename filename = new Filename(path, '/', '.');
		String extension = filename.extension();
		String fileName = fpmc.getFileName();
		// A name with no dot gets the path's extension, so "notes" with a path ending in ".epub"
		// becomes "notes.epub". The same rule is repeated wherever a local file name is built, so
		// saved and looked-up names agree.
		if(!fileName.contains(".")){
			fileName = fileName + "." + extension;
		}

		// Clears the icon first so a recycled row does not keep the previous file's image. If the
		// extension matches no branch below, the icon stays blank.
		holder.mFileIcon.setImageResource(android.R.color.transparent);
		// The model holds these row views so the download task can later change this row's
		// progress bar and icons.
		fpmc.setpBar(holder.mFilePB);
		fpmc.setDownloadImage(holder.mFileDownload);
		fpmc.setImage(holder.mFileIcon);
		String fileDescription = fpmc.getDisplayFileName();
		if(fileDescription!=null && fileDescription.length()>0 && !fileDescription.equalsIgnoreCase("null")){
			holder.mFileName.setText(fileDescription);
		}else{
			holder.mFileName.setText(fileName);
		}
		// Both are hidden by default. Only a missing epub, doc or docx file shows the download
		// icon.
		holder.mFilePB.setVisibility(View.GONE);
		holder.mFileDownload.setVisibility(View.GONE);
		if(imageExtensions.contains(extension.toLowerCase())){
			Glide.with(mContext).load(path).into(holder.mFileIcon);
		}else if(extension.equalsIgnoreCase("pdf")) {
			holder.mFileIcon.setImageResource(R.drawable.ic_pdf);
		}else if(extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
			holder.mFileIcon.setImageResource(R.drawable.ic_xls);
		}else if(extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
			holder.mFileIcon.setImageResource(R.drawable.ic_powerpoint);
		}else if(videoExtensions.contains(extension.toLowerCase())) {
			holder.mFileIcon.setImageResource(R.drawable.ic_movie);
		}else if(audioExtensions.contains(extension.toLowerCase())) {
			holder.mFileIcon.setImageResource(R.drawable.ic_audio_track);
		}else if(extension.equalsIgnoreCase("epub") || extension.equalsIgnoreCase("doc")  || extension.equalsIgnoreCase("docx")){
			File file = new File(Utility.getStorageDir(mContext)+ "/MyClassBoard/"+from+"/" + fileName);
			if (file.exists()) {
				if ((extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx"))) {
					holder.mFileIcon.setImageResource(R.drawable.ic_doc);
				} else {
					holder.mFileIcon.setImageResource(R.drawable.ic_epub);
				}
			}else{
				holder.mFileDownload.setVisibility(View.VISIBLE);
				Bitmap image =null;
				if(extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
					image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_doc);
				}else{
					image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_epub);
				}
				// The decoded icon is blurred to mark a file that has not been downloaded yet.
				if(image!=null)
					holder.mFileIcon.setImageBitmap(applyGaussianBlur(image));
			}
		}
		return view;
	}

	private void downloadFiles(View view) {
		// The tag is the Integer position set in getView, read back through its text form.
		int position = Integer.parseInt(view.getTag().toString().trim());
		FilePathModelClass fpmc = mFilePathList.get(position);
		String fileName = fpmc.getFileName();
		String path = fpmc.getFilePath();
		Filename filename = new Filename(path, '/', '.');
		String extension = filename.extension();
		if(!fileName.contains(".")) {
			fileName = fileName + "." + extension;
		}
		if (extension.equalsIgnoreCase("epub") || extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
			File file = new File(Utility.getStorageDir(mContext)+ "/MyClassBoard/"+from+"/" + fileName);
			// An epub found locally opens in FolioReader. A local doc or docx goes to showPdf,
			// which hands it to an external app.
			if (file.exists()) {
				if (extension.equalsIgnoreCase("epub")) {
					FolioReader.get().openBook(file.getAbsolutePath());
					return;
				} else {
					showPdf(fpmc);
				}
			}else{
				ProgressBar pbar = fpmc.getpBar();
				ImageView downImage = fpmc.getDownloadImage();
				// The download icon is swapped for the progress bar before the task starts.
				// onPostExecute hides the bar again and shows the icon again on failure.
				downImage.setVisibility(View.GONE);
				pbar.setVisibility(View.VISIBLE);
				if (Utility.hasNetworkConnection(mContext))
					new DownloadFileAsync(fpmc).execute();
				else
					Toast.makeText(mContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
			}

		} else {
			// A usable display name replaces the file name as the viewer's title.
			String descFileName = fpmc.getDisplayFileName();
			if(descFileName!=null && !descFileName.equalsIgnoreCase("null") && descFileName.length()>0){
				fileName = descFileName;
			}
			Intent intent;
			// The viewer activity is chosen by extension, and each is given the remote path. No
			// local copy is made for these types.
			if(extension.equalsIgnoreCase("pdf")) {
				intent = new Intent(mContext, PdfViewActivity.class);
			}else if(audioExtensions.contains(extension.toLowerCase())){
				intent = new Intent(mContext, LearningAudioActivity.class);
			}else if(videoExtensions.contains(extension.toLowerCase())){
				intent = new Intent(mContext, PlayVideoActivity.class);
			}else{
				intent = new Intent(mContext, ViewFileFromUrlActivity.class);
			}
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Context that is
			// not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Title", fileName);
			intent.putExtra("URL", path);
			intent.putExtra("AllowDownload", true);
			mContext.startActivity(intent);
		}
	}

	public void showPdf(FilePathModelClass fpmc)
	{
		try {
			String fileName = fpmc.getFileName();
			String path = fpmc.getFilePath();
			Filename filename = new Filename(path, '/', '.');
			String extension = filename.extension();
			if (!fileName.contains(".")) {
				fileName = fileName + "." + extension;
			}
			File file = new File(Utility.getStorageDir(mContext)+ "/MyClassBoard/"+from+"/" + fileName);
			if(extension.equalsIgnoreCase("AVI") || extension.equalsIgnoreCase("MP4") || extension.equalsIgnoreCase("M4P") || extension.equalsIgnoreCase("M4V")
					|| extension.equalsIgnoreCase("WMV")|| extension.equalsIgnoreCase("MOV")|| extension.equalsIgnoreCase("WEBM")|| extension.equalsIgnoreCase("MPG")
					|| extension.equalsIgnoreCase("MP2")|| extension.equalsIgnoreCase("MPEG")|| extension.equalsIgnoreCase("MPE")|| extension.equalsIgnoreCase("MPV")
					|| extension.equalsIgnoreCase("OGG")|| extension.equalsIgnoreCase("FLV")|| extension.equalsIgnoreCase("3G2")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getAbsolutePath()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse(file.getAbsolutePath()), "video/*");
				mContext.startActivity(intent);
			}else{
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String type = mime.getMimeTypeFromExtension(extension);
				// The authority is the package name plus ".fileprovider", which must match a
				// provider declared for this app. getUriForFile throws if the file lies outside
				// that provider's configured paths.
				Uri uriFromFile = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
				mContext.grantUriPermission(mContext.getPackageName()+".fileprovider", uriFromFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// Read permission on the content URI is granted to the app that handles the
				// intent.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uriFromFile,type);
				try
				{
					// startActivity throws when no installed app handles the type; that case shows
					// the two messages below.
					mContext.startActivity(intent);
				}
				catch(Exception e)
				{
					Toast.makeText(mContext, "No handler for this type of file./ No file has found", Toast.LENGTH_SHORT).show();
					Toast.makeText(mContext, "Please download the file support App from Play store to view the file", Toast.LENGTH_SHORT).show();
				}
			}
		}catch(Exception e){
			Toast.makeText(mContext, "Please download the file support App from Play store to view the file./ No file has found", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Holds one row's views so a reused row skips findViewById.
	 */
	public static class ViewHolder{
		ImageView mFileIcon,mFileDownload;
		TextView mFileName;
		ProgressBar mFilePB;
		CardView mFileCV;
	}


	/**
	 * Downloads a file to local storage and updates its icon when done.
	 * */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		/**
		 * Model whose URL and name drive the download and whose stored row views show progress and
		 * the result.
		 */
		private FilePathModelClass beenclass;
		public DownloadFileAsync(FilePathModelClass beenclass) {
			super();
			this.beenclass = beenclass;
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			File outFile = null;
			OutputStream output = null;
			try {

				URL url = new URL(beenclass.getFilePath());
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// getContentLength returns -1 when the server gives no length, and progress is
				// then left unchanged.
				int lenghtOfFile = conexion.getContentLength();
				File dir = new File(Utility.getStorageDir(mContext)+ "/MyClassBoard/"+from+"/");
				if(!dir.exists()){
					dir.mkdirs();
				}
				String fileName = beenclass.getFileName();
				// Saved under the same name that is looked up when opening the file
				if(!fileName.contains(".")) {
					fileName = fileName + "." + new Filename(beenclass.getFilePath(), '/', '.').extension();
				}
				outFile = new File(dir, fileName);
				// A name such as "../x" that resolves outside the download folder raises an
				// IOException. The catch below handles it, and nothing is written.
				if (!outFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					throw new IOException("File name outside download folder: " + fileName);
				}
				InputStream input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(outFile);
				byte data[] = new byte[1024];
				long total = 0;
				ProgressBar mProgressBar = beenclass.getpBar();
				while ((count = input.read(data)) != -1) {
					total += count;
					if (lenghtOfFile > 0) {
						// total is a long, so multiplying by 100 cannot overflow int arithmetic.
						// 512 of 2048 bytes gives 25, and the secondary progress is set to 30.
						int totalPercentage = (int) (total * 100 / lenghtOfFile);
						mProgressBar.setProgress(totalPercentage);
						mProgressBar.setSecondaryProgress(totalPercentage+5);
					}
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				// The absolute path signals success to onPostExecute.
				return outFile.getAbsolutePath();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// A download cut short drops its partial copy, which would otherwise be opened later
				// as the whole file.
				if (output != null) {
					outFile.delete();
				}
			}

			// A failed download returns null, and onPostExecute offers the download again.
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			beenclass.getpBar().setVisibility(View.GONE);
			if (file_url == null) {
				beenclass.getDownloadImage().setVisibility(View.VISIBLE);
				return;
			}
			// Marks the file as downloaded and picks the icon by extension. Unlike getView, epub
			// and doc files get their plain, unblurred icon here, and images are loaded by Glide
			// from the remote path.
			beenclass.setDownloaded(true);
			String path = beenclass.getFilePath();
			Filename filename = new Filename(path, '/', '.');
			String extension = filename.extension();
			if (path != null) {
				beenclass.getImage().setImageResource(android.R.color.transparent);
				if (extension.equalsIgnoreCase("pdf")) {
					beenclass.getImage().setImageResource(R.drawable.ic_pdf);
				} else if (extension.equalsIgnoreCase("epub")) {
					beenclass.getImage().setImageResource(R.drawable.ic_epub);
				} else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
					beenclass.getImage().setImageResource(R.drawable.ic_xls);
				} else if (extension.equalsIgnoreCase("doc")  || extension.equalsIgnoreCase("docx")) {
					beenclass.getImage().setImageResource(R.drawable.ic_doc);
				} else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
					beenclass.getImage().setImageResource(R.drawable.ic_powerpoint);
				}  else if (extension.equalsIgnoreCase("AVI") || extension.equalsIgnoreCase("MP4") || extension.equalsIgnoreCase("M4P") || extension.equalsIgnoreCase("M4V")
						|| extension.equalsIgnoreCase("WMV")|| extension.equalsIgnoreCase("MOV")|| extension.equalsIgnoreCase("WEBM")|| extension.equalsIgnoreCase("MPG")
						|| extension.equalsIgnoreCase("MP2")|| extension.equalsIgnoreCase("MPEG")|| extension.equalsIgnoreCase("MPE")|| extension.equalsIgnoreCase("MPV")
						|| extension.equalsIgnoreCase("OGG")|| extension.equalsIgnoreCase("FLV")|| extension.equalsIgnoreCase("3G2")) {
					beenclass.getImage().setImageResource(R.drawable.ic_movie);
				} else if (extension.equalsIgnoreCase("png") ||  extension.equalsIgnoreCase("jpg") ||  extension.equalsIgnoreCase("jpeg") ||
						extension.equalsIgnoreCase("heic") || extension.equalsIgnoreCase("heif")) {
					Glide.with(mContext).load(path).into(beenclass.getImage());
				}else if(extension.equalsIgnoreCase("MP3") || extension.equalsIgnoreCase("WMA") || extension.equalsIgnoreCase("AAC")
						|| extension.equalsIgnoreCase("WAV") || extension.equalsIgnoreCase("FLAC")) {
					beenclass.getImage().setImageResource(R.drawable.ic_audio_track);
				}
			}

		}
	}// end of async task

	/**
	 * Builds a 3x3 kernel weighted toward the centre: centre 8, edges 4, corners 2, for a weight
	 * total of 32. It passes the kernel to ConvolutionMatrix.computeConvolution3x3 with Factor 64
	 * and Offset 0, and that call produces the returned bitmap.
	 */
	public static Bitmap applyGaussianBlur(Bitmap src) {
		double[][] GaussianBlurConfig = new double[][] {
				{ 2, 4, 2 },
				{ 4, 8, 4 },
				{ 2, 4, 2 }
		};
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		convMatrix.applyConfig(GaussianBlurConfig);
		convMatrix.Factor = 64;
		convMatrix.Offset = 0;
		return ConvolutionMatrix.computeConvolution3x3(src, convMatrix);
	}

}
