/*
 * Declares no methods; implementing it adds a type, no behaviour.
 */
package com.galtevia.view;

public abstract interface Marker
{
}
