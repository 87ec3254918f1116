package wrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

import utils.AppConfig;

/**
 * Wraps a context so that its resources and layout direction follow the app's language.
 */
public class ContextWrapperUtil {
    public static ContextWrapper wrap(Context context) {
        Locale locale = new Locale(AppConfig.language);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
