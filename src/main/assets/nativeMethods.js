// The info pages' calls into the app. DownloadFilesTask copies this file beside the downloaded HTML
// pages, which load it with <script src="nativeMethods.js"></script>; the page's WebView holds the
// app's JavascriptBridge under the name "android". Each function calls the bridge's method of the
// same name, with the page's file name as the last ("current") argument, which the app tracks as
// the link's source.
function currentPage() { return location.pathname.split('/').pop(); }

function navigateTo(pageId) { android.navigateTo(pageId, currentPage()); }
function navigateToExhibitor(id) { android.navigateToExhibitor(id, currentPage()); }
function navigateToExhibitorCategory(id) { android.navigateToExhibitorCategory(id, currentPage()); }
function navigateToEvent(id) { android.navigateToEvent(id, currentPage()); }
function navigateToEventCategory(id) { android.navigateToEventCategory(id, currentPage()); }
function navigateToSubevent(id) { android.navigateToSubevent(id, currentPage()); }
function navigateToSubeventCategory(id) { android.navigateToSubeventCategory(id, currentPage()); }
function navigateToCustomEntity(id) { android.navigateToCustomEntity(id, currentPage()); }
function navigateToCustomEntityCategory(id) { android.navigateToCustomEntityCategory(id, currentPage()); }
function navigateToTrademark(id) { android.navigateToTrademark(id, currentPage()); }
function navigateToTrademarkCategory(id) { android.navigateToTrademarkCategory(id, currentPage()); }
function navigateToProduct(id) { android.navigateToProduct(id, currentPage()); }
function navigateToProductkCategory(id) { android.navigateToProductkCategory(id, currentPage()); }
function navigateToSolrarix(hallId) { android.navigateToSolrarix(hallId, currentPage()); }
function navigateToSolrarixAndMarkStand(hallId, standId) { android.navigateToSolrarixAndMarkStand(hallId, standId, currentPage()); }
function openLocalPdf(fileName) { android.openLocalPdf(fileName, currentPage()); }
function openExternURL(url) { android.openExternURL(url, currentPage()); }
function executeURL(url) { android.executeURL(url, currentPage()); }
function openEmailTemplate(subject, recipientName, recipientMail, messageContent) {
  android.openEmailTemplate(subject, recipientName, recipientMail, messageContent, currentPage());
}
