package com.brisania.whereismytrain;

import android.view.View;

/**
 * Counts taps on the credits body through the shared tapCount of the owning CreditsClickListener.
 */
class CreditsEasterEggListener implements View.OnClickListener {
    final CreditsClickListener owner;
    
    CreditsEasterEggListener(CreditsClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view) {
        // Pre-increment means the 11th tap after opening is the first to call hideAd; every later
        // tap calls it again.
        if (++owner.tapCount > 10) {
            owner.mapView.hideAd();
        }
        
    }
}
