// Stand-in for the sign-in (OAuth) services of Sina Weibo, Tencent QQ and Renren: no dialog and no network; it
// signs in at once as this device's user of that service and hands back what an authorize callback gives.
package signin;

import android.content.Context;
import android.provider.Settings;

public final class SignIn {

	public final String uid;
	public final String name;
	public final String token;
	/** Seconds the token stays valid. */
	public final String expiresIn;

	private SignIn(String uid, String name, String token, String expiresIn) {
		this.uid = uid;
		this.name = name;
		this.token = token;
		this.expiresIn = expiresIn;
	}

	/** type: sina, qq or renren. */
	public static SignIn authorize(Context context, String type) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String uid = String.valueOf(100000 + Math.floorMod((type + device).hashCode(), 900000));
		return new SignIn(uid, type + "用户" + uid, type + "token" + Long.toHexString(System.currentTimeMillis()), "2592000");
	}
}
