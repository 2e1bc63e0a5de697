package belbevel.tifo.v2.utils;

import android.text.TextUtils;

public class Tools {

    /**
     * Analytics label of a banner: the team, then each line that has text, for example
     * "Fiorentina - FORZA VIOLA - SEMPRE". A null or empty line is left out.
     */
    public static String buildStringLabel(String first, String second, String team) {
        StringBuilder label = new StringBuilder(team == null ? "" : team);
        for (String line : new String[] {first, second}) {
            if (!TextUtils.isEmpty(line)) {
                label.append(" - ").append(line);
            }
        }
        return label.toString();
    }
}
