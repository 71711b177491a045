/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.rennetec.iball.activity;

class UnusedPlaceholder
{
}
