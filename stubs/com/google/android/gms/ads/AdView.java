// Stand-in for the Google Mobile Ads view, an outside ad service that cannot be had here. The app
// only declares a field of this type and calls no member, so it has none.
package com.google.android.gms.ads;

public class AdView {
}
