/*
 * Wraps one statically held Activity so the rest of the program can look up strings, show
 * script-driven message boxes and toasts, open local files in an outside viewer, and write a
 * preference. The constructor stores the Activity in a static field that most methods read, so an
 * instance must be built before any resource, dialog or toast call. getResourceString fills a
 * numeric-id-to-resource-name table on first use and then finds that name among the package's
 * string resources. showMessageBox picks buttons by a numeric message kind. Each button writes a
 * result word through SqlFacade and then calls back into the Script. openFile works out a MIME
 * type from the file extension and launches a viewer, with a special install path for an APK of
 * this same package.
 */
package app.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.api.SqlFacade;
import app.formula.TextUtil2;
import app.host.TempFiles;
import app.sheet2.Script;
import app.tree.Cell;
import app.ui.screen.FormView;
import com.calralix.core.jcore.ui.DialogHelper;
import common.dialog.Progress;
import com.zalmera.onehrdev.R;

import java.io.File;
import java.util.HashMap;

/**
 * Stateless apart from static fields, so every method is static and the instance made by the
 * constructor only serves to set the shared Activity.
 */
public class MessageHelper {
	/**
	 * Shared by getString, getResourceString, showMessageBox, showToast, showReport and the APK
	 * branch of openFile. It stays null until the constructor runs, and a later construction
	 * replaces it for all callers.
	 */
	static Activity activity;
	static HashMap cache = new HashMap();
	/**
	 * Maps legacy numeric message and command ids to Android string resource names.
	 * initResourceNames fills it lazily, and it is public, so outside code can read or add
	 * entries.
	 */
	public static HashMap<Integer, String> resourceNames = new HashMap<Integer, String>();
	/**
	 * Only records the Activity in the static field; creating a second instance switches every
	 * static helper to the newer Activity.
	 */
	public MessageHelper(Activity activity) {
		MessageHelper.activity = activity;
	}
	/**
	 * Resolves a compiled R.string id through the shared Activity's resources. showMessageBox uses
	 * it for its button labels.
	 */
	public static String getString(int id) {
		Resources res = activity.getResources();
		return res.getString(id);
	}
	/**
	 * Turns a legacy numeric id, such as 5124, into text. The id is first mapped to a resource
	 * name ("msgYesNo"), and that name is then resolved at runtime in this app's package.
	 */
	public static String getResourceString(int id) {
		// Fills the id table on the first call; later calls return at once because the map is no
		// longer empty.
		initResourceNames();
		String name = resourceNames.get(id);
		// An id with no entry in the table yields a readable placeholder instead of a lookup. For
		// example, 9999 returns "Resouce:9999".
		if (name == null || TextUtil2.isNullOrEmpty(name)) {
			return "Resouce:" + id;
		}
		
		// getIdentifier searches by name and type in this package, so the table only needs names.
		// The numeric value of R.string.* is never stored.
		int res = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
		return activity.getResources().getString(res);
	}

	/**
	 * Always returns 0, whichever branch runs. Any answer reaches the caller later through
	 * SqlFacade.setResultText, after a button press, because the dialog does not block. nErrorNo
	 * selects the button set, and the script, when given, gets runBlock(132, false) after every
	 * button press.
	 */
	public static int showMessageBox(String caption, String text, int nType, int nErrorNo, final Script script, boolean cancelable) {
		// A progress indicator held by the running script is closed, and its reference cleared,
		// before any dialog or toast is shown. The new message is therefore not left under it, and
		// later code does not try to dismiss it again.
		if (script != null) {
		    Progress p = script.context.progress;
		    if (p != null) {
		    	p.dismiss();
		    	script.context.progress = null;
		    }
	    }
		// The builder is bound to the shared Activity, so the dialog appears over whichever
		// Activity the constructor last stored.
		AlertDialog.Builder aDlg = new AlertDialog.Builder(activity);
		// A null or empty caption falls back to a fixed title, so the dialog never has a blank
		// header.
		aDlg.setTitle(caption == null || TextUtil2.isNullOrEmpty(caption) ? "MessagBox" : caption);
		aDlg.setMessage(text);
		// Each case adds its own buttons. The two toast cases and the default return early and
		// never build or show a dialog.
		switch (nErrorNo) {
			case 40345:
				// Confirm and decline store "YES" and "NO", the same result words the msgYesNo
				// case stores, under different labels and with decline on the neutral slot.
				aDlg.setPositiveButton(MessageHelper.getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SqlFacade.setResultText("YES");
						if (script != null) script.runBlock(132, false);
					}
				});
				aDlg.setNeutralButton(MessageHelper.getString(R.string.decline), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SqlFacade.setResultText("NO");
						if (script != null) script.runBlock(132, false);
					}
				});
				break;
			case 5121: // msgInform
				aDlg.setPositiveButton(MessageHelper.getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SqlFacade.setResultText("OK");
						if (script != null) script.runBlock(132, false);
					}
				});
				break;
			// Warnings and errors share one branch that shows a long toast instead of a dialog. No
			// result text is set and the script is not called back.
			case 5122: // msgWarning
			case 5123: // msgError
				showToast(text, Toast.LENGTH_LONG);
				return 0;
			case 5124: // msgYesNo
				aDlg.setPositiveButton(MessageHelper.getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SqlFacade.setResultText("YES");
						if (script != null) script.runBlock(132, false);
					}
				});
				aDlg.setNegativeButton(MessageHelper.getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SqlFacade.setResultText("NO");
						if (script != null) script.runBlock(132, false);
					}
				});
				break;
			// Three buttons: positive stores "YES", negative stores an empty string, and neutral
			// stores "CANCEL". Each then runs the same script block.
			case 5125: // msgYesNoCan
				aDlg.setPositiveButton(MessageHelper.getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SqlFacade.setResultText("YES");
						if (script != null) script.runBlock(132, false);
					}
				});
				aDlg.setNegativeButton(MessageHelper.getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SqlFacade.setResultText("");
						if (script != null) script.runBlock(132, false);
					}
				});
				aDlg.setNeutralButton(MessageHelper.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SqlFacade.setResultText("CANCEL");
						if (script != null) script.runBlock(132, false);
					}
				});
				break;
			// Any message kind not listed above, for example 5126, becomes a short toast. No
			// result text is set and no callback runs.
			default:
				showShortToast(text);
				return 0;
		}

		if (aDlg != null) {
			if (cancelable) aDlg.setCancelable(false); // No exit dialog by back key
			aDlg.show();
		}
		return 0;
	}
	/**
	 * Opens an existing local file with whatever app handles its MIME type. A missing file, an
	 * unknown type or no matching app each end the call without an exception; the first and last
	 * show a toast.
	 */
	public static void openFile(FormView owner, String filePath) {
		File file = new File(filePath);
		// Takes the part after the last "/". For "/data/files/report.PDF" this gives "report.PDF";
		// a path with no slash gives the whole string.
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

		if (file.exists()) {
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			Intent newIntent = new Intent(Intent.ACTION_VIEW);
			// The extension is the text after the last ".", lower-cased. For "report.PDF" that is
			// "pdf", which MimeTypeMap maps to "application/pdf". A name with no dot gives
			// lastIndexOf -1, so the whole file name is used as the extension.
			String mimeType = myMime.getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase());
			// Falls back to the local table for office and hwp formats that the platform map may
			// not know.
			if (mimeType == null) {
				mimeType = getMimeType(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase());
			}
			// If neither source knows the extension, the method returns without a toast or any
			// other signal to the caller.
			if (mimeType == null)
				return;
			Uri uri = null;
			newIntent.setAction(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT > 23) {
				uri = FileProvider.getUriForFile(owner.contextHolder.getContext(), owner.contextHolder.getContext().getPackageName() + ".fileprovider", file);
				newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(file);
			}
			newIntent.setDataAndType(uri, mimeType);
			// An APK is checked first: if its archive declares this app's own package name, the
			// installer is launched as an update and this app closes. APKs of any other package
			// fall through to the normal viewer launch below.
			try {
				// An archive of this same app is installed as an update, then the app closes
				if (fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase().equalsIgnoreCase("apk")) {
					PackageManager pm = owner.contextHolder.getActivity().getPackageManager();
					// getPackageArchiveInfo reads the manifest from the file on disk and returns
					// null for an unreadable archive, which skips the self-update branch.
					PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, 0);
					if (packageInfo != null) {
						if (packageInfo.packageName.equalsIgnoreCase(owner.contextHolder.getActivity().getApplicationContext().getPackageName())) {
							newIntent.setDataAndType(FileProvider.getUriForFile(owner.contextHolder.getContext(), owner.contextHolder.getContext().getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
							newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							newIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
							newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							// New-task and clear flags start the installer in a fresh task. The
							// data is always a FileProvider Uri with the package-archive MIME
							// type, whatever the API level.
							activity.startActivity(newIntent);
							// Closes every Activity of this task affinity after the installer
							// starts, then returns so the generic launch below does not also run.
							activity.finishAffinity();
							return;
						}
					}
				}
			} catch (Exception ex) {
				// Any failure in the APK check is only printed, and the code carries on to the
				// ordinary viewer launch with the intent built above.
				ex.printStackTrace();
			}
			try {
				// The ordinary launch uses the owner's Activity, not the shared static one. If no
				// app accepts the intent, a short toast with a fixed message is shown instead.
				owner.contextHolder.getActivity().startActivity(newIntent);
			} catch (ActivityNotFoundException e) {
				showToast("지원하지 않는 파일 형식입니다." , Toast.LENGTH_SHORT);
			}
		} else {
			// The file did not exist when checked, so a short toast with a fixed message replaces
			// the launch.
			showToast("다른 곳으로 이동되거나 삭제된 파일입니다.", Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Writes to the private "LORSANIX_SETTING" file. commit blocks the calling thread until the write
	 * is done. Failures are logged, not thrown.
	 */
	public static void savePreference(Activity activity, String key, String value) {
		try {
			// MODE_PRIVATE keeps the file readable only by this app. Each call stores a single
			// string under the given key and overwrites any earlier value.
			SharedPreferences myPref = activity.getSharedPreferences("LORSANIX_SETTING", Activity.MODE_PRIVATE);
			SharedPreferences.Editor ed = myPref.edit();
			ed.putString(key, value);
			ed.commit();
		} catch (Exception ex) {
			TempFiles.logException(ex);
		}
	}

	/**
	 * Runs once in practice: the size check makes later calls return immediately. The same ids and
	 * names are used each time, so running it again would only overwrite equal entries.
	 */
	private static void initResourceNames() {
		if (resourceNames.size() > 0) return;
		// Each entry pairs a legacy numeric id with the name of a string resource.
		// getResourceString looks ids up here, so an id added to the resources must also be added
		// to this table before it can be resolved.
		resourceNames.put(2817,"idCmdInsert");
		resourceNames.put(2818,"idCmdModify");
		resourceNames.put(2819,"idCmdDelete");
		resourceNames.put(2820,"idCmdUpdate");
		resourceNames.put(2821,"idCmdView");
		resourceNames.put(2822,"idCmdEntry");
		resourceNames.put(2823,"idCmdCopy");
		resourceNames.put(2824,"idCmdEdit");
		resourceNames.put(2825,"idCmdPaste");
		resourceNames.put(2826,"idCmdBuild");
		resourceNames.put(2827,"idCmdPrint");
		resourceNames.put(2828,"idCmdPreview");
		resourceNames.put(2829,"idCmdAttach");
		resourceNames.put(2830,"idCmdApv");
		resourceNames.put(2831,"idCmdMail");
		resourceNames.put(2832,"idCmdChart");
		resourceNames.put(2833,"idCmdExcel");
		resourceNames.put(2834,"idCmdXML");
		resourceNames.put(2835,"idCmdHelp");
		resourceNames.put(2836,"idCmdSave");
		resourceNames.put(2837,"idCmdProp");
		resourceNames.put(2838,"idCmdClose");
		resourceNames.put(2839,"idCmdExcelEx");
		resourceNames.put(2841,"idCmdBuildNext");
		resourceNames.put(5121,"msgInform");
		resourceNames.put(5122,"msgWarning");
		resourceNames.put(5123,"msgError");
		resourceNames.put(5124,"msgYesNo");
		resourceNames.put(5125,"msgYesNoCan");
		resourceNames.put(5126,"msgDebug");
		resourceNames.put(5137,"msgCopied");
		resourceNames.put(5138,"msgSended");
		resourceNames.put(5139,"msgNoData");
		resourceNames.put(5140,"msgDelete");
		resourceNames.put(5141,"msgBuild");
		resourceNames.put(5142,"msgReport");
		resourceNames.put(5143,"msgMemorized");
		resourceNames.put(5144,"msgUpload");
		resourceNames.put(5145,"msgDivide");
		resourceNames.put(5146,"msgSaved");
		resourceNames.put(5152,"msgErrMemory");
		resourceNames.put(5153,"msgErrFileOpen");
		resourceNames.put(5154,"msgErrFileRead");
		resourceNames.put(5155,"msgErrFileWrite");
		resourceNames.put(5156,"msgErrDiskFull");
		resourceNames.put(5157,"msgErrFileUnknown");
		resourceNames.put(5158,"msgErrFileExist");
		resourceNames.put(5159,"msgErrDirExist");
		resourceNames.put(5160,"msgErrPrint");
		resourceNames.put(5161,"msgErrCellAdd");
		resourceNames.put(5162,"msgErrNoPrinter");
		resourceNames.put(5163,"msgErrNotPrintable");
		resourceNames.put(5164,"msgErrComOpen");
		resourceNames.put(5168,"msgErrReadOnly");
		resourceNames.put(5169,"msgErrNoAuthority");
		resourceNames.put(5170,"msgErrWriteSetup");
		resourceNames.put(5171,"msgErrIDNo");
		resourceNames.put(5172,"msgErrTaxNo");
		resourceNames.put(5173,"msgErrInput");
		resourceNames.put(5174,"msgErrUpdateRec");
		resourceNames.put(5175,"msgErrInvalidID");
		resourceNames.put(5176,"msgErrNoAccessDB");
		resourceNames.put(5177,"msgErrNoExcel");
		resourceNames.put(5178,"msgErrSendMail");
		resourceNames.put(5179,"msgErrDownload");
		resourceNames.put(5180,"msgErrExport");
		resourceNames.put(5181,"msgErrNoPPT");
		resourceNames.put(5182,"msgWarnInvalidRange2");
		resourceNames.put(5183,"msgWarnInvalidMax2");
		resourceNames.put(5184,"msgErrBarcode");
		resourceNames.put(5185,"msgErrBarcodeParam");
		resourceNames.put(5186,"msgErrBarcodeServer");
		resourceNames.put(5187,"msgErrBarcodeCert");
		resourceNames.put(5188,"msgErrBarcodeSign");
		resourceNames.put(5189,"msgErrBarcodeLarge");
		resourceNames.put(5196,"msgErrNoData");
		resourceNames.put(5197,"msgErrInvalidCond");
		resourceNames.put(5198,"msgErrComma");
		resourceNames.put(5199,"msgErrOnePage");
		resourceNames.put(5200,"msgWarnTooLarge");
		resourceNames.put(5201,"msgWarnPrintRange");
		resourceNames.put(5202,"msgWarnFontSize");
		resourceNames.put(5203,"msgWarnModify");
		resourceNames.put(5204,"msgWarnCheckDate");
		resourceNames.put(5205,"msgWarnCheckYM");
		resourceNames.put(5206,"msgWarnCheckTime");
		resourceNames.put(5207,"msgWarnDateRange");
		resourceNames.put(5208,"msgWarnNoData");
		resourceNames.put(5209,"msgWarnNotFound");
		resourceNames.put(5210,"msgWarnDataExist");
		resourceNames.put(5211,"msgWarnImageExist");
		resourceNames.put(5212,"msgWarnInvalidPrefix");
		resourceNames.put(5213,"msgWarnInvalidRange");
		resourceNames.put(5214,"msgWarnInvalidMin");
		resourceNames.put(5215,"msgWarnInvalidMax");
		resourceNames.put(5216,"msgWarnNoReceiver");
		resourceNames.put(5217,"msgWarnNoUser");
		resourceNames.put(5218,"msgWarnCancelApv");
		resourceNames.put(5219,"msgWarnInvalidPswd");
		resourceNames.put(5220,"msgWarnNoUserID");
		resourceNames.put(5221,"msgWarnSigned");
		resourceNames.put(5222,"msgWarnNoApv");
		resourceNames.put(5223,"msgWarnNoBody");
		resourceNames.put(5224,"msgWarnNoRecipient");
		resourceNames.put(5225,"msgWarnNoSender");
		resourceNames.put(5226,"msgWarnNoTitle");
		resourceNames.put(5227,"msgWarnNoTable");
		resourceNames.put(5228,"msgWarnNoJoin");
		resourceNames.put(5229,"msgWarnTooManyField");
		resourceNames.put(5230,"msgWarnDupField");
		resourceNames.put(5231,"msgWarnPrintInfo");
		resourceNames.put(5232,"msgErrNoVariable");
		resourceNames.put(5233,"msgErrVer2010");
		resourceNames.put(5235,"msgErrInvalidVariable");
		resourceNames.put(5248,"msgInfSaved");
		resourceNames.put(5249,"msgInfDoApv");
		resourceNames.put(5250,"msgInfCancelApv");
		resourceNames.put(5251,"msgInfMailBody");
		resourceNames.put(5252,"msgInfDupID");
		resourceNames.put(5253,"msgInfMaxSelect");
		resourceNames.put(5254,"msgInfCanceled");
		resourceNames.put(5255,"msgInfPaint");
		resourceNames.put(5256,"msgErrSyntax");
		resourceNames.put(5257,"msgInfConverted");
		resourceNames.put(5258,"msgInfSetupChart");
		resourceNames.put(5259,"msgInfRegisterChart");
		resourceNames.put(5260,"msgWarnInvalidCommand");
		resourceNames.put(5261,"msgInfProfileSaved");
		resourceNames.put(5262,"msgWarnMinLength");
		resourceNames.put(5263,"msgLabel");
		resourceNames.put(5264,"msgAskContinue");
		resourceNames.put(5265,"msgAskSave");
		resourceNames.put(5266,"msgAskOverwrite");
		resourceNames.put(5267,"msgAskSaveModified");
		resourceNames.put(5268,"msgAskDelete");
		resourceNames.put(5269,"msgAskNewFolder");
		resourceNames.put(5270,"msgAskCancelApv");
		resourceNames.put(5271,"msgAskReplaceForm");
		resourceNames.put(5272,"msgAskQuery");
		resourceNames.put(5273,"msgAskMultiSelect");
		resourceNames.put(5274,"msgAskReload");
		resourceNames.put(5275,"msgAskReloadEx");
		resourceNames.put(5277,"msgAskAddID");
		resourceNames.put(5278,"msgAskExportDoc");
		resourceNames.put(5717,"msgModified");
		resourceNames.put(5718,"msgInserted");
		resourceNames.put(5719,"msgDeleted");
		resourceNames.put(6144,"idsDefaultFont");
		resourceNames.put(6145,"idsMessageFont");
		resourceNames.put(6147,"idsViewTitle");
		resourceNames.put(6148,"idsReportTitle");
		resourceNames.put(6149,"idsLoadTitle");
		resourceNames.put(6150,"idsSaveTitle");
		resourceNames.put(6151,"idsDocTitle");
		resourceNames.put(6152,"idsArtTitle");
		resourceNames.put(6153,"idsWmfTitle");
		resourceNames.put(6154,"idsBmpTitle");
		resourceNames.put(6155,"idsWavTitle");
		resourceNames.put(6156,"idsAllTitle");
		resourceNames.put(6157,"idsReadOnly");
		resourceNames.put(6158,"idsGuideTitle");
		resourceNames.put(6160,"idsViewFit");
		resourceNames.put(6161,"idsViewHorz");
		resourceNames.put(6162,"idsViewUser");
		resourceNames.put(6163,"idsTboxBlank");
		resourceNames.put(6164,"idsStopProc");
		resourceNames.put(6165,"idsDayName");
		resourceNames.put(6166,"idsShowCode");
		resourceNames.put(6167,"idsHideCode");
		resourceNames.put(6168,"idsUnit1");
		resourceNames.put(6169,"idsUnit1000");
		resourceNames.put(6170,"idsShowMin");
		resourceNames.put(6171,"idsShowHourMin");
		resourceNames.put(6172,"idsShowUnit1");
		resourceNames.put(6173,"idsShowUnit2");
		resourceNames.put(6174,"idsJustifyOn");
		resourceNames.put(6175,"idsJustifyOff");
		resourceNames.put(6176,"idsInfo");
		resourceNames.put(6177,"idsUploadImage");
		resourceNames.put(6178,"idsEditCut");
		resourceNames.put(6179,"idsEditCopy");
		resourceNames.put(6180,"idsEditPaste");
		resourceNames.put(6181,"idsCalendar");
		resourceNames.put(6182,"idsCalculator");
		resourceNames.put(6183,"idsCode");
		resourceNames.put(6184,"idsSortBy");
		resourceNames.put(6185,"idsGroupOn");
		resourceNames.put(6186,"idsGroupOff");
		resourceNames.put(6187,"idsScrollLock");
		resourceNames.put(6188,"idsExportExcel");
		resourceNames.put(6189,"idsExportXML");
		resourceNames.put(6190,"idsSaveShape");
		resourceNames.put(6191,"idsLinkURL");
		resourceNames.put(6192,"idsLinkMail");
		resourceNames.put(6193,"idsLinkExe");
		resourceNames.put(6194,"idsItem2D");
		resourceNames.put(6195,"idsItemSort");
		resourceNames.put(6196,"idsItemInt");
		resourceNames.put(6197,"idsItemFit");
		resourceNames.put(6198,"idsItemAnyDate");
		resourceNames.put(6199,"idsItemAnyYM");
		resourceNames.put(6200,"idsItemAnyTime");
		resourceNames.put(6201,"idsItemSpace");
		resourceNames.put(6202,"idsTimeName");
		resourceNames.put(6203,"idsSumBand");
		resourceNames.put(6204,"idsApv");
		resourceNames.put(6205,"idsApvNot");
		resourceNames.put(6206,"idsApvPre");
		resourceNames.put(6207,"idsRangeAll");
		resourceNames.put(6208,"idsRangeTo");
		resourceNames.put(6209,"idsRangeFrom");
		resourceNames.put(6210,"idsRangeFromTo");
		resourceNames.put(6211,"idsBackup");
		resourceNames.put(6212,"idsRestore");
		resourceNames.put(6213,"idsConvChar");
		resourceNames.put(6214,"idsRecent");
		resourceNames.put(6215,"idsTable");
		resourceNames.put(6216,"idsField");
		resourceNames.put(6217,"idsFolder");
		resourceNames.put(6218,"idsSize");
		resourceNames.put(6219,"idsDesc");
		resourceNames.put(6220,"idsSort");
		resourceNames.put(6221,"idsAggr");
		resourceNames.put(6222,"idsFilter");
		resourceNames.put(6223,"idsUndoShape");
		resourceNames.put(6224,"idsFormField");
		resourceNames.put(6225,"idsAllField");
		resourceNames.put(6226,"idsSortAsc");
		resourceNames.put(6227,"idsSortDesc");
		resourceNames.put(6228,"idsGroup");
		resourceNames.put(6229,"idsSum");
		resourceNames.put(6230,"idsCount");
		resourceNames.put(6231,"idsAvg");
		resourceNames.put(6232,"idsMin");
		resourceNames.put(6233,"idsMax");
		resourceNames.put(6234,"idsVariable");
		resourceNames.put(6235,"idsValue");
		resourceNames.put(6236,"idsSyntax");
		resourceNames.put(6237,"idsKeyword");
		resourceNames.put(6238,"idsSubTotal");
		resourceNames.put(6239,"idsHideText");
		resourceNames.put(6240,"idsYMD");
		resourceNames.put(6241,"idsYM");
		resourceNames.put(6242,"idsMD");
		resourceNames.put(6243,"idsYear");
		resourceNames.put(6244,"idsMonth");
		resourceNames.put(6245,"idsDay");
		resourceNames.put(6246,"idsTime");
		resourceNames.put(6247,"idsUserID");
		resourceNames.put(6248,"idsUserName");
		resourceNames.put(6249,"idsCompany");
		resourceNames.put(6250,"idsVat");
		resourceNames.put(6251,"idsAccYear");
		resourceNames.put(6252,"idsAccYno");
		resourceNames.put(6253,"idsAccM01");
		resourceNames.put(6254,"idsAccM12");
		resourceNames.put(6255,"idsCmdButton");
		resourceNames.put(6256,"idsIgnoreOne");
		resourceNames.put(6257,"idsIgnoreLast");
		resourceNames.put(6258,"idsItemLength");
		resourceNames.put(6259,"idsItemDecimal");
		resourceNames.put(6260,"idsItemSeqNo");
		resourceNames.put(6261,"idsHideCell");
		resourceNames.put(6262,"idsReport");
		resourceNames.put(6263,"idsUndoDelete");
		resourceNames.put(6264,"idsSortForm");
		resourceNames.put(6265,"idsCategory");
		resourceNames.put(6266,"idsUndoCategory");
		resourceNames.put(6267,"idsExportExcelEx");
		resourceNames.put(6268,"idsFixColumn");
		resourceNames.put(6269,"idsMessage");
		resourceNames.put(6270,"idsTitle");
		resourceNames.put(6271,"idsPage");
		resourceNames.put(6272,"idsForm");
		resourceNames.put(6273,"idsGrid");
		resourceNames.put(6274,"idsCancel");
		resourceNames.put(6275,"idsWantReturn");
		resourceNames.put(6276,"idsExportExcelOle");
		resourceNames.put(6277,"idsFieldList");
		resourceNames.put(6278,"idsDebug");
		resourceNames.put(6279,"idsEtc");
		resourceNames.put(6280,"idsTrans");
		resourceNames.put(6281,"idsItem");
		resourceNames.put(6282,"idsUndoLayout");
		resourceNames.put(6283,"idsRedoLayout");
		resourceNames.put(6284,"idsDefCategory");
		resourceNames.put(6285,"idsHasAttr");
		resourceNames.put(6286,"idsAmPm");
		resourceNames.put(6287,"idsScrollUnlock");
		resourceNames.put(6288,"idsStatRow");
		resourceNames.put(6289,"idsStatColumn");
		resourceNames.put(6290,"idsStatField");
		resourceNames.put(6291,"idsTopLock");
		resourceNames.put(6292,"idsTopUnlock");
		resourceNames.put(6293,"idsStatSum");
		resourceNames.put(6294,"idsStatSumTop");
		resourceNames.put(6295,"idsStatSumBottom");
		resourceNames.put(6296,"idsStatSumHide");
		resourceNames.put(6297,"idsBlockSum");
		resourceNames.put(6298,"idsVertChart");
		resourceNames.put(6299,"idsToday");
		resourceNames.put(6303,"idsDownloadImage");
		resourceNames.put(6320,"idsPointLabel");
		resourceNames.put(6321,"idsGraphStyleTitle");
		resourceNames.put(6322,"idsGraphStyle");
		resourceNames.put(6323,"idsSwapAxis");
		resourceNames.put(6324,"idsFullHeight");
		resourceNames.put(6325,"idsRightLock");
		resourceNames.put(6326,"idsRightUnlock");
		resourceNames.put(6327,"idsToc");
		resourceNames.put(6328,"idsAutoComplete");
		resourceNames.put(6329,"idsItemMulti");
		resourceNames.put(6330,"idsLayoutVert");
		resourceNames.put(6331,"idsMultiSelect");
		resourceNames.put(6333,"idsShowMatch");
		resourceNames.put(6334,"idsAutoHeight");
		resourceNames.put(6335,"idsUndoHideCell");
		resourceNames.put(6336,"idsEndSession");
		resourceNames.put(6337,"idsLogin");
		resourceNames.put(6400,"idsColorEdit");
		resourceNames.put(6401,"idsColorView");
		resourceNames.put(6402,"idsColorTitle");
		resourceNames.put(6403,"idsColorLine");
		resourceNames.put(6404,"idsColorText");
		resourceNames.put(6405,"idsColorAlt1");
		resourceNames.put(6406,"idsColorAlt2");
		resourceNames.put(6407,"idsColorAlt3");
		resourceNames.put(6408,"idsColorMain");
		resourceNames.put(6409,"idsColorSub");
		resourceNames.put(6410,"idsColorDefault");
		resourceNames.put(6411,"idsColorMore");
		resourceNames.put(6497,"idsChartLines");
		resourceNames.put(6498,"idsChartCurve");
		resourceNames.put(6499,"idsChartArea");
		resourceNames.put(6500,"idsChartCurvearea");
		resourceNames.put(6501,"idsChartBar");
		resourceNames.put(6502,"idsChartGantt");
		resourceNames.put(6503,"idsChartStep");
		resourceNames.put(6504,"idsChartPie");
		resourceNames.put(6505,"idsChartDoughnut");
		resourceNames.put(6506,"idsChartScatter");
		resourceNames.put(6507,"idsChartCube");
		resourceNames.put(6508,"idsChartBubble");
		resourceNames.put(6509,"idsChartRadar");
		resourceNames.put(6510,"idsChartPyramid");
		resourceNames.put(6511,"idsChartContour");
		resourceNames.put(6512,"idsChartSurface");
		resourceNames.put(6513,"idsChartPareto");
		resourceNames.put(6514,"idsChartCandlestick");
		resourceNames.put(6515,"idsChartHLC");
		resourceNames.put(6516,"idsChartOpenHLC");
		resourceNames.put(0xE000,"AFX_IDS_APP_TITLE");
	}

	/**
	 * Case-insensitive fallback for extensions, used when MimeTypeMap returns null. Newer office
	 * formats share the type of their older format, so "docx" gives "application/msword" and
	 * "xlsm" gives "application/vnd.ms-excel". Anything not listed returns null, which makes
	 * openFile return silently.
	 */
	static String getMimeType(String extension) {
		if (extension.equalsIgnoreCase("hwp")) {
			return "application/hwp";
		} else if (extension.equalsIgnoreCase("doc")) {
			return "application/msword";
		} else if (extension.equalsIgnoreCase("docx")) {
			return "application/msword";
		} else if (extension.equalsIgnoreCase("xls")) {
			return "application/vnd.ms-excel";
		} else if (extension.equalsIgnoreCase("xlsx")) {
			return "application/vnd.ms-excel";
		} else if (extension.equalsIgnoreCase("xlsm")) {
			return "application/vnd.ms-excel";
		} else if (extension.equalsIgnoreCase("ppt")) {
			return "application/vnd.ms-powerpoint";
		} else if (extension.equalsIgnoreCase("pptx")) {
			return "application/vnd.ms-powerpoint";
		} else if (extension.equalsIgnoreCase("pdf")) {
			return "application/pdf";
		}
		return null;
	}
	/**
	 * Despite its name, opens a picker for the given cell. When the host has a theme id other than
	 * -1, the cell's modified or hidden state chooses a DialogHelper date, number or month picker.
	 * Otherwise the DateTimePicker bound to the shared Activity is used.
	 */
	public static void showReport(Cell owner) {
		int theme = owner.getOwner().host.themeId;
		// Checks isModified before isHidden, so a cell that is both gets the date picker.
		if (theme != -1) {
			if (owner.isModified())
				DialogHelper.showDatePicker(owner);
			else if (owner.isHidden()) 
				DialogHelper.showNumberPicker(owner, true);
			else
				DialogHelper.showMonthPicker(owner);
			return;
		}

		// Reached only when the host theme id is -1, because every themed branch returns above.
		DateTimePicker.getInstance(activity).showPicker(owner);
	}
	/**
	 * Short-duration shortcut over showToast, used by the default branch of showMessageBox.
	 */
	public static void showShortToast(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}
	/**
	 * Every toast in this class goes through here, so the empty-message check and the exception
	 * logging apply to all of them.
	 */
	public static void showToast(final String message, final int duration) {
		// A null or empty message shows nothing. This lets callers pass unchecked text, such as
		// the message body given to showMessageBox.
		if (message == null || message.length() < 1) return;
		try {
			// Uses the application context so the toast does not hold the Activity. Any failure,
			// such as the Activity not being set yet, is logged through TempFiles and not thrown.
			Toast.makeText(activity.getApplicationContext(), message, duration).show();
		} catch (Exception ex) {
			TempFiles.logException(ex);
		}
	}
	/**
	 * Long-duration shortcut over showToast, matching the toast showMessageBox shows for warnings
	 * and errors.
	 */
	public static void showLongToast(final String message) {
		showToast(message, Toast.LENGTH_LONG);
	}
	public static void doNothing() {
	}

}
