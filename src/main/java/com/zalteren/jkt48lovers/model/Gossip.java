/*
 * An empty class with no fields or methods.
 */
package com.zalteren.jkt48lovers.model;

public class Gossip {
}
