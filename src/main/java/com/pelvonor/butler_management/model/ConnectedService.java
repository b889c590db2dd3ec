/*
 * Supplies fixed defaults for a linked service: a logo drawable, a display name and a connected
 * flag set to true.
 */
package com.pelvonor.butler_management.model;

import com.pelvonor.butler_management.R;

public class ConnectedService {

    public int logoDrawable = R.drawable.logo_butler;

    public String name = "긱서비스";

    public boolean isConnected = true;

}
