// Stand-in for com.vodyasov.amr (served by no reachable registry): what a metadata reader hands on.
package com.vodyasov.amr;

import java.util.List;

public interface OnNewMetadataListener {

    void onNewHeaders(String urlString, List<String> name, List<String> desc, List<String> br, List<String> genre, List<String> info);

    void onNewStreamTitle(String urlString, String streamTitle);
}
