/*
 * Asks WhatsApp and WhatsApp Business whether a sticker pack identifier has been added, going
 * through each app's own whitelist-check content provider. checkWhitelist builds a content URI
 * from the app's package, this app's provider authority and the identifier. It then reads the
 * result column of the first row and treats 1 as whitelisted. isWhitelisted combines the answers
 * for both apps, and any exception makes it return false.
 */
package app.sticker.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

public class WhitelistChecker
{
	public static String whatsAppPackage = "com.whatsapp";
	public static String whatsAppBusinessPackage = "com.whatsapp.w4b";
	private static String providerAuthority = "com.RalnoDor.KumpulanStickerLucuKeren.provider.StickerContentProvider";
	private static String providerSuffix = ".provider.sticker_whitelist_check";
	private static String whitelistPathSegment = "is_whitelisted";
	private static String resultColumn = "result";
	
	// Returns true when the given app is not installed, since there is nothing to check against
	private static boolean checkWhitelist(Context context, String identifier, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		if (isInstalled(packageName, packageManager)) {
			// For example, com.whatsapp becomes com.whatsapp.provider.sticker_whitelist_check.
			String whitelistCheckAuthority = packageName + providerSuffix;
			ProviderInfo provider = packageManager.resolveContentProvider(
            whitelistCheckAuthority, PackageManager.GET_META_DATA);
			// An installed app that lacks this provider is treated as not whitelisted.
			if (provider == null) {
				return false;
			}
			Uri uri = new Uri.Builder()
			.scheme(ContentResolver.SCHEME_CONTENT)
			.authority(whitelistCheckAuthority)
			.appendPath(whitelistPathSegment)
			.appendQueryParameter("authority", providerAuthority)
			.appendQueryParameter("identifier", identifier)
			.build();

			// try-with-resources closes the cursor. A null cursor or an empty result counts as not
			// whitelisted, and a missing result column throws.
			try (Cursor cursor =
                 context
				 .getContentResolver()
				 .query(uri, null, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getInt(cursor.getColumnIndexOrThrow(resultColumn)) == 1;
				}
				return false;
			}
		}
		else return true;
	}
	
	public static boolean isInstalled(String packageName, PackageManager pm) {
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			// A disabled app counts as not installed.
			if (ai != null) {
				return ai.enabled;
			}
			return false;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static boolean isWhitelistedForWhatsApp(Context context, String identifier) 
	{
		return checkWhitelist(context, identifier, whatsAppPackage);
	}
	
	public static boolean isWhitelistedForBusiness(Context context, String identifier) 
	{
		return checkWhitelist(context, identifier, whatsAppBusinessPackage);
	}
	
	public static boolean isWhatsAppInstalled(PackageManager pm) 
	{
		return isInstalled(whatsAppPackage, pm);
	}
	
	public static boolean isBusinessInstalled(PackageManager pm) {
		return isInstalled(whatsAppBusinessPackage, pm);
	}

	public static boolean isWhitelisted(Context context, String identifier) {
		try {
			//Check whether WhatsApp or WhatsApp Business is installed
			boolean whatsAppInstalled = isWhatsAppInstalled(context.getPackageManager());
			boolean businessInstalled = isBusinessInstalled(context.getPackageManager());
			if (whatsAppInstalled || businessInstalled) {
				// Because checkWhitelist returns true for an app that is not installed, the answer
				// with only WhatsApp installed is WhatsApp's alone: the Business check returns
				// true.
				boolean whatsAppWhitelisted = isWhitelistedForWhatsApp(context, identifier);
				boolean businessWhitelisted = isWhitelistedForBusiness(context, identifier);

				//Whitelisted only when both apps accept the pack
				if (whatsAppWhitelisted && businessWhitelisted) {
					return true;
				}
			}
			return false;
		} 
		catch (Exception e) {
			return false;
		}
	}
}
