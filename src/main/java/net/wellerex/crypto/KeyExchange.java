/*
 * Generates a random session key and salt, packs them with a timestamp into a token, encrypts the
 * token under the peer's RSA public key and signs the ciphertext with the local RSA private key,
 * all inside the constructor. The local key pair is read once from a content provider, and the
 * peer key comes from the constructor or setRemotePubKey. Peers exchange the encrypted token and
 * its signature. The receiver checks the signature with verifyThis against the sender's public
 * key, then recovers the token with decryptThis using its own private key. Most checked failures
 * are printed instead of thrown.
 */
package net.wellerex.crypto;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import net.wellerex.utils.utils;

/**
 * KeyExchange creates a 
 *  1. Symmetric Key (session)
 *  2. SA Token:  
 *     + session information
 *          + Symmetric Key  (of encKeyLength length)
 *          + Master Salt (of saltKeyLength length)
 *     + timestamp
 *     encrypted with the remote RSA public key and signed with the local RSA private key
 */
public class KeyExchange {

    /**
     * Static, so each new instance replaces the context seen by every instance.
     */
    static Context context;
    /**
     * X.509-encoded peer public key, used both to encrypt outgoing tokens and to verify incoming
     * signatures.
     */
    private byte[] remotePubKey;
    private byte[] localPubKey;
    /**
     * PKCS#8-encoded private key, used to sign and decrypt; stays null when the provider returns
     * no row.
     */
    private byte[] localPriKey;

    private byte[] sessionKey;
    private byte[] masterSalt;
    private byte[] timestamp;
    /**
     * Outputs of the constructor; they stay null if their step fails.
     */
    private byte[] encryptedSAToken;
    private byte[] signatureSAToken;
    
    private static final int TIMESTAMP_LENGTH = 8;
	

	/**
	 * Both lengths are in bytes; the key length is turned into bits only for the KeyGenerator.
	 */
	public KeyExchange(int encKeyLength, int saltKeyLength, byte[] remotePublicKey, Context contex) {

		remotePubKey = remotePublicKey;						//RSA Public Key of the remote client
		context = contex;
		
 		//RSA key pair retrieved from the CounterTap content provider
		Uri countertap = Uri.parse("content://net.wellerex.countertap/keys");
		Cursor c = context.getContentResolver().query(countertap, null, null, null, null);
		if(c != null && c.moveToFirst()) {
			// Column 1 holds the public key and column 2 the private key, each stored as hex text.
			localPubKey = utils.hexStringToByteArray(c.getString(1));
			localPriKey =  utils.hexStringToByteArray(c.getString(2));
		} else {
			Log.d("*** CounterTap Error ***", "CounterTap Keys not installed on phone or not initialised");
		}
		// Closed on both branches so an empty result does not leak the cursor.
		if (c != null) {
			c.close();
		}
		
		// For example, encKeyLength 16 gives 128 bits, which yields an AES-128 key whose encoding
		// is 16 bytes.
		int encKeyBits = encKeyLength * 8;
		
		// Create Session Key
		try {
			sessionKey = createSessionKey(encKeyBits);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		// Create Master Salt
		masterSalt = createSessionSalt(saltKeyLength);

		// Timestamp 8 bytes (64 bits)
		timestamp = utils.getDateAsBytes();
		
		// The layout is key, then salt, then timestamp; with lengths 16 and 14 the token is
		// 16+14+8 = 38 bytes, and the timestamp starts at offset 30. The size assumes the key,
		// salt and timestamp come out at exactly those lengths.
		byte[] plaintexSAToken = new byte[encKeyLength + saltKeyLength + TIMESTAMP_LENGTH];
		System.arraycopy(sessionKey, 0, plaintexSAToken, 0, sessionKey.length);
		System.arraycopy(masterSalt, 0, plaintexSAToken, sessionKey.length, masterSalt.length);
		System.arraycopy(timestamp, 0, plaintexSAToken, (sessionKey.length + masterSalt.length), timestamp.length);
		
		// Encryption comes before signing, so the signature covers the ciphertext and a receiver
		// can verify the received bytes before decrypting them.
		encryptedSAToken = encryptRSA(plaintexSAToken);							// Encrypt token using RSA

		try {
			signatureSAToken = signRSA(encryptedSAToken);						// Sign encrypted token using RSA
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setRemotePubKey(byte[] key) {
		this.remotePubKey = key;
	}
	
	public byte[] getEncryptedSAToken() {
		return encryptedSAToken;
	}
	
	public byte[] getSignatureSAToken() {
		return signatureSAToken;
	}
	
	/**
	 * 
	 * @return session key of defined length
	 */
	public byte[] getSessionKey() {

		return sessionKey;
	}

	/**
	 * 
	 * @return masterSalt of defined length
	 */
	public byte[] getMasterSalt() {

		return masterSalt;
	}
	
	public byte[] decryptThis(byte[] cyphertext) {
		return  decryptRSA(cyphertext);
	}
	
	/**
	 * Returns false both for a mismatched signature and when the key or signature cannot be
	 * processed.
	 */
	public boolean verifyThis(byte[] plaintext, byte[] sig) {
		boolean verified = false;
		
		try {
			verified = verifyRSA(plaintext, sig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verified;
	}

	/**
	 * Rebuilds the private key from its PKCS#8 bytes on every call and signs a SHA-1 digest of the
	 * input.
	 */
	private byte[] signRSA(byte[] plaintext) throws Exception {

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PKCS8EncodedKeySpec priKeySpec = new PKCS8EncodedKeySpec(localPriKey);
		PrivateKey priKey = keyFactory.generatePrivate(priKeySpec);


		Signature sig = Signature.getInstance("SHA1withRSA");
		try {
			sig.initSign(priKey, new SecureRandom());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		sig.update(plaintext);
		
		return (sig.sign());
	}

	/**
	 * Verifies with the remote key, so it accepts data signed by the peer, not data signed by this
	 * instance.
	 */
	private boolean verifyRSA(byte[] plaintext, byte[] sig) throws Exception {

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(remotePubKey);
		PublicKey pubKey = keyFactory.generatePublic(pubKeySpec);
		
		Signature sigCk = Signature.getInstance("SHA1withRSA");
		
		try {
			sigCk.initVerify(pubKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
		sigCk.update(plaintext);
		return (sigCk.verify(sig));
	}
		
	/**
	 * A single RSA doFinal accepts only input shorter than the modulus, so the whole token must
	 * fit in one block.
	 */
	private byte[] encryptRSA(byte[] plaintext) {

		KeyFactory keyFactory = null;
		
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(remotePubKey);
		PublicKey pubKey = null;
		try {
			pubKey = keyFactory.generatePublic(pubKeySpec);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}

		Cipher rsa = null;
		
		try {
			rsa = Cipher.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		
		try {
			rsa.init(Cipher.ENCRYPT_MODE, pubKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
		try {
			plaintext = rsa.doFinal(plaintext);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return plaintext;
	}
		
	/**
	 * Returns null when doFinal rejects the block size or padding, for example for data encrypted
	 * under another public key.
	 */
	private byte[] decryptRSA(byte[] cyphertext) {

		KeyFactory keyFactory = null;
		
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		PKCS8EncodedKeySpec priKeySpec = new PKCS8EncodedKeySpec(localPriKey);
		PrivateKey priKey = null;
		try {
			priKey = keyFactory.generatePrivate(priKeySpec);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		
		Cipher rsa = null;
		
		try {
			rsa = Cipher.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		
		try {
			rsa.init(Cipher.DECRYPT_MODE, priKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
		try {
			cyphertext = rsa.doFinal(cyphertext);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			return null;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			return null;
		}

		return cyphertext;
	}
	
	/**
	 * keySize is in bits and must be a size the AES generator accepts, such as 128, 192 or 256;
	 * other sizes throw, and the constructor catches the exception.
	 */
	private static byte[] createSessionKey(int keySize) throws Exception{
	    // Get the KeyGenerator
	    KeyGenerator kgen = KeyGenerator.getInstance("AES");
	    kgen.init(keySize);
	    
	    // Generate the secret key specs.
	    SecretKey skey = kgen.generateKey();
	    return skey.getEncoded();
	}
	
	/**
	 * Fills the requested number of bytes from a new SecureRandom; a length of 0 gives an empty
	 * salt.
	 */
	private static byte[] createSessionSalt(int length) {
		
		 SecureRandom random = new SecureRandom();
		 byte[] salt = new byte[length];
		 random.nextBytes(salt);
		 
		 return salt;
	}

}
