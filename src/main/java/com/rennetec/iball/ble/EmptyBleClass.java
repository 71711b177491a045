/*
 * Declares an empty package-private class in the BLE package, with no members.
 */
package com.rennetec.iball.ble;

class EmptyBleClass {
}
