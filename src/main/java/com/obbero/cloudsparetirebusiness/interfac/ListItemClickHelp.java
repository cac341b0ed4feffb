/*
 * Single-method callback that receives a position and an index as two ints.
 */
package com.obbero.cloudsparetirebusiness.interfac;

public interface ListItemClickHelp {	
	void onClick(int position , int index);
}
