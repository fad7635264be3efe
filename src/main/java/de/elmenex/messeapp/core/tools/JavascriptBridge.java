/*
 * Provides methods marked @JavascriptInterface that JavaScript in a WebView can call to turn page
 * links into app navigation. Every method but openLocalPdf ends in a task posted to the handler
 * from CoreUtils.getHandler(). That task calls ActionHandler.instance.reactOnAction with source
 * "infoPage", a LinkType and the caller's arguments in the same order. openLocalPdf instead
 * records analytics, where current is tracked as the source page, and opens a PDF bundled in the
 * app's assets through PdfOpener. Posting is needed because WebView calls these methods on a
 * background thread, not the UI thread.
 */
package de.elmenex.messeapp.core.tools;

import android.webkit.JavascriptInterface;

import java.io.IOException;

import app2.App;
import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.activities.BaseActivity;

public class JavascriptBridge {

	static public final String JAVASCRIPT_BRIDGE_NAME = "android";

	/**
	 * The private static helpers are not reachable from JavaScript; only the public annotated
	 * methods are, and the lambda-based navigateTo variants below post calls to these helpers.
	 */
	private static void openTrademark(String id, String current) {
		ActionHandler.instance.reactOnAction("infoPage", LinkType.TRADEMARK_LINK, id, current);
	}

	private static void openProduct(String id, String current) {
		ActionHandler.instance.reactOnAction("infoPage", LinkType.PRODUCT_LINK, id, current);
	}

	private static void openProductCategory(String id, String current) {
		ActionHandler.instance.reactOnAction("infoPage", LinkType.PRODUCT_CATEGORY_LINK, id, current);
	}

	private static void openTrademarkCategory(String id, String current) {
		ActionHandler.instance.reactOnAction("infoPage", LinkType.TRADEMARK_CATEGORY_LINK, id, current);
	}

	/**
	 * Has the same effect as the two-argument openExternURL: a LinkType.URL action for url.
	 */
	@JavascriptInterface
	public void executeURL(final String url, final String current)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ActionHandler.instance.reactOnAction("infoPage", LinkType.URL, url, current);
			}
		});
	}

	/**
	 * Leitet an {@link #openExternURL(String, String)} weiter, mit dem dritten Parameter als zweitem.
	 */
	@JavascriptInterface
	public void openExternURL(String url, String descr, String target) {
		// descr is not used, and target takes the place of current.
		this.openExternURL(url, target);
	}

	/**
	 * Die URL/der Dateiname kommt als normale URL hoch, also bspw. "mein.pdf"
	 * 
	 * @param param	Die Datei, bspw. "mein.pdf"
	 */
	@JavascriptInterface
	public void openLocalPdf(final String param, final String current)
	{
		// Logged on the calling WebView thread, before the work is posted.
		android.util.Log.d("JavascriptBridge", "openLocalPdf empfangen! filename: " + param);

		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// tracken
				AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.OPEN_URL, 
						"infoPage_" + current, // Quellseite
						"url_" + param); // Dateiname

				android.util.Log.d("JavascriptBridge", "openLocalPdf(" + param + ")");

				// The screen view is named after the file, e.g. /pdf/plan.pdf.
				AnalyticsTracker.getInstance().sendScreenView("/pdf/" + param, null);
				// Files are looked up under pdfs in the app's assets, so param must be a path
				// relative to that folder.
				String filename = "file:///android_asset/pdfs/" + param;

				try {
					// without an activity the pdf cannot be opened
					BaseActivity activity = App.component.getCurrentActivity();
					if (null == activity) {
						return;
					}

					// An IOException from PdfOpener is logged and shown to the user as a toast
					// naming the file, instead of propagating into the handler.
					PdfOpener.getInstance().openPdf(activity, filename);
				} catch (IOException e) {
					// log and notify the user
					android.util.Log.e("JavascriptBridge", "Failed to opnen Pdf per Javascript-Link:" + param + " :" + e.getLocalizedMessage());
					CoreUtils.showToast("File not found: " + param);
				}
			}
		});
	}

	/**
	 * Als Parameter wird die ID übergeben
	 */
	@JavascriptInterface
	public void navigateTo(final String param, final String current)
	{
		android.util.Log.d("JavascriptBridge", "navigateTo empfangen! pageId: " + param);

		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// Als Parameter wird die ID übergeben
				ActionHandler.instance.reactOnAction("infoPage", LinkType.PAGE_LINK, param, current);
			}
		});
	}

	/**
	 * Passes all three values in order as a STAND_LINK; unlike most methods, there is no separate
	 * current argument.
	 */
	@JavascriptInterface
	public void navigateToSolrarixAndMarkStand(final String param1, final String param2, final String param3)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// Als Parameter wird die ID übergeben
				ActionHandler.instance.reactOnAction("infoPage", LinkType.STAND_LINK, param1, param2, param3);
			}
		});	
	}

	/**
	 * Same pattern, with two values and LinkType.HALL_LINK.
	 */
	@JavascriptInterface
	public void navigateToSolrarix(final String param1, final String param2)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// Als Parameter wird die ID übergeben
				ActionHandler.instance.reactOnAction("infoPage", LinkType.HALL_LINK, param1, param2);
			}
		});
	}

	/**
	 * The navigateTo methods from here on differ only in the LinkType they pass along with the id
	 * and current.
	 */
	@JavascriptInterface
	public void navigateToEvent(final String id, final String current)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ActionHandler.instance.reactOnAction("infoPage", LinkType.EVENT_LINK, id, current);
			}
		});
	}
	
	@JavascriptInterface
	public void navigateToEventCategory(final String id, final String current)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ActionHandler.instance.reactOnAction("infoPage", LinkType.EVENT_CATEGORY_LINK, id, current);
			}
		});
	}

	@JavascriptInterface
	public void navigateToCustomEntity(final String id, final String current)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ActionHandler.instance.reactOnAction("infoPage", LinkType.CUSTOMENTITY_LINK, id, current);
			}
		});
	}

	@JavascriptInterface
	public void navigateToCustomEntityCategory(final String id, final String current)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ActionHandler.instance.reactOnAction("infoPage", LinkType.CUSTOMENTITY_CATEGORY_LINK, id, current);
			}
		});
	}

	/**
	 * Exhibitor ids are passed with LinkType.ORGANIZATION_LINK, and exhibitor categories below
	 * with ORGANIZATION_CATEGROY_LINK.
	 */
	@JavascriptInterface
	public void navigateToExhibitor(final String param, final String current)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// Als Parameter wird die ID übergeben
				ActionHandler.instance.reactOnAction("infoPage", LinkType.ORGANIZATION_LINK, param, current);
			}
		});
	}

	@JavascriptInterface
	public void navigateToExhibitorCategory(final String param, final String current)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// Als Parameter wird die ID übergeben
				ActionHandler.instance.reactOnAction("infoPage", LinkType.ORGANIZATION_CATEGROY_LINK, param, current);
			}
		});
	}

	/**
	 * Subevents use the EVENTDATE link types.
	 */
	@JavascriptInterface
	public void navigateToSubeventCategory(final String id, final String current)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ActionHandler.instance.reactOnAction("infoPage", LinkType.EVENTDATE_CATEGORY_LINK, id, current);
			}
		});
	}
	
	@JavascriptInterface
	public void navigateToSubevent(final String id, final String current)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ActionHandler.instance.reactOnAction("infoPage", LinkType.EVENTDATE_LINK, id, current);
			}
		});	
	}

	/**
	 * Same pattern, written as a lambda that posts a call to the private helper; the id becomes
	 * the action's value.
	 */
	@JavascriptInterface
	public void navigateToTrademark(final String trademarkId, final String current) {
		CoreUtils.getHandler().post(() -> openTrademark(trademarkId, current));
	}

	@JavascriptInterface
	public void navigateToTrademarkCategory(final String trademarkCategId, final String current) {
		CoreUtils.getHandler().post(() -> openTrademarkCategory(trademarkCategId, current));
	}
	
	@JavascriptInterface
	public void navigateToProduct(final String productId, final String current) {
		CoreUtils.getHandler().post(() -> openProduct(productId, current));
	}

	@JavascriptInterface
	public void navigateToProductkCategory(final String productCategId, final String current) {
		CoreUtils.getHandler().post(() -> openProductCategory(productCategId, current));
	}

	/**
	 * All five strings are passed in this order with SEND_MAIL; none are checked for null here.
	 */
	@JavascriptInterface
	public void openEmailTemplate(final String subject, final String recipientName, final String recipientMail, final String messageContent, final String current)
	{
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ActionHandler.instance.reactOnAction("infoPage", LinkType.SEND_MAIL, subject, recipientName, recipientMail, messageContent, current);
			}
		});
	}

	/**
	 * Wird ueber den ActionHandler als URL-Link geschickt.
	 */
	@JavascriptInterface
	public void openExternURL(final String url, final String current)
	{		
		// Posted like the others; url is passed unchanged, so any handling of its scheme is left
		// to ActionHandler.
		CoreUtils.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ActionHandler.instance.reactOnAction("infoPage",LinkType.URL, url, current);				
			}
		});
	}
}
