// Stand-in for the ad SDK's media view type of a native ad template.
package com.dallara.shadow.mediation.display.a;

public interface d {
}
