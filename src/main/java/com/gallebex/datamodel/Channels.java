package com.gallebex.datamodel;

import java.util.ArrayList;

/** The channel list of one edition, as the channels server sends it. */
public class Channels {
	private ArrayList<Channel> channels = new ArrayList<Channel>();

	public ArrayList<Channel> getChannels() { return channels; }
	public void setChannels(ArrayList<Channel> channels) { this.channels = channels; }
}
