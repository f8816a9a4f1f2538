/*
 * Integer state codes held in SQMManager.state; UNKNOWN is zero.
 */
package com.quaverex.umobility.core;

interface SQMState {
   int UNKNOWN = 0, STOPED = 0x01, RUNNING = 0x02;
}
