/*
 * Stand-in for ExoPlayer 2 (2.8 API), which no package registry here serves at that version.
 * Nothing is measured.
 */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
