// Stand-in for MPAndroidChart's Highlight (chart renderer, not served): the app only names the type.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
