// Stand-in for the ad service's AdRequest: the ad service is not rebuilt here, and no request is sent.
package com.google.ads;

public class AdRequest {
}
