package com.lanrefen.healson.smws;

/**
 * The data tab of the sleep archive: the monitor's latest figures, as on the monitoring screen.
 */
public class SmwsArchiveStatusFrg extends SmwsCurrentFrg {
}
