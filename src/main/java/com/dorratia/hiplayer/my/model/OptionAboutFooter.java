/*
 * Child node added after the header under the about row; it carries no data beyond what it
 * inherits.
 */
package com.dorratia.hiplayer.my.model;

public class OptionAboutFooter extends BaseOptionModel {

    private static final long serialVersionUID = 4603425229534535583L;

    public OptionAboutFooter() {
        
    }
}
