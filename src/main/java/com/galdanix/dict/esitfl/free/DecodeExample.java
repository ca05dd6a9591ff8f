package com.galdanix.dict.esitfl.free;

import java.nio.file.Files;
import java.nio.file.Paths;

// Example tables only, not a real key: permutation is the identity, the masks stay zero.
public class DecodeExample {

	public static void main(String[] args) throws Exception {
		StringDecoder decoder = new StringDecoder();
		for (int i = 0; i < 1024; i++) decoder.permutation[i] = i;
		System.out.println(decoder.decode(Files.readAllBytes(Paths.get(args[0]))));
	}
}
