/*
 * Declares a type with no fields or methods, so instances carry no state.
 */
package com.alnovo.eosdealer.models;

public class EosVanModel {
}
