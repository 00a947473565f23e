/*
 * Declares no fields or methods; an instance carries nothing beyond its type.
 */
package com.obrarix.entity;

public class DeletePlayNodeEvent {
	
}
