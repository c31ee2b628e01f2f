// Stand-in for the web service platform: localized view texts, from the same registry as the messages.
package com.hp.tpd.share.locale;

import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.hp.tpd.share.logic.module.ApiVersion;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

	public static String localizedString(String key, String defaultText, Object... args) {
		List<String> texts = new ArrayList<>();
		for (Object arg : args) {
			texts.add(String.valueOf(arg));
		}
		return MessageRegistryStore.INSTANCE.getLocalizedMessage(ApiVersion.LATEST, null, key, texts, defaultText);
	}
}
