// Stand-in for the account store behind the app's servers: the users, their sessions and
// installations, and the codes sent to phones, held in memory for as long as the server runs.
// Every route file imports this one module.
const crypto = require('crypto');
const express = require('express');

// Users: {userId, profileId, phoneNumber, email, password, name, isEmailVerified,
//         installations: {installationId: {installationId, deviceName, deviceType, firebaseToken}}}
// and also referralCode (theirs, to invite others), referredBy (the code they signed up with) and
// createdAt (ms).
const users = [];
// Sessions by id: {sessionId, userId, installationId}
const sessions = new Map();
// The code last sent to each phone number, waiting for login-by-token; and, for a number asked
// for by update-phone, the user who asked
const codes = new Map();
// Shared wallets by wallet id: {walletId, owner: userId of the owner, participants: [{userId,
// phoneNumber, name, accessLevel: "RW" or "R"}]}; a participant's wallet id is one of their
// sync channels.
const shares = new Map();

// The name of the cookie the sync client sends its session in
const cookieName = 'SyncGatewaySession';

function newId() {
  return crypto.randomBytes(16).toString('hex');
}

// What a server would send by SMS or mail goes to its log, where a person or a test reads it.
function log(text) {
  console.log(new Date().toISOString() + ' ' + text);
}

function userById(userId) {
  return users.find(user => user.userId === userId);
}

// The user of a session id, or undefined.
function userOfSession(sessionId) {
  const session = sessions.get(sessionId);
  return session && userById(session.userId);
}

// Middleware: the caller's session, from the x-token header or the token in the query, as
// req.session and req.user; else 401.
function signedIn(req, res, next) {
  const session = sessions.get(req.get('x-token') || req.query.token);
  if (!session) {
    return res.status(401).json({error: true, message: 'invalid session'});
  }
  req.session = session;
  req.user = userById(session.userId);
  next();
}

// Starts a session for the user on the installation the request names (its earlier session
// there ends) and answers as the app's sign-in screens read it.
async function signIn(user, body, res) {
  for (const [id, session] of sessions) {
    if (session.userId === user.userId && session.installationId === body.installationId) {
      sessions.delete(id);
    }
  }
  const sessionId = newId();
  sessions.set(sessionId, {sessionId, userId: user.userId, installationId: body.installationId});
  user.installations[body.installationId] = Object.assign(user.installations[body.installationId] || {},
      {installationId: body.installationId, deviceName: body.deviceName || '', deviceType: body.deviceType || ''});
  res.json({
    error: false,
    userId: user.userId,
    sessionId,
    cookieName,
    changesCount: await exports.changesCount(user),
    user: userJson(user),
    profile: profileJson(user),
  });
}

function userJson(user) {
  const json = {userId: user.userId, referralCode: user.referralCode};
  if (user.phoneNumber) json.phoneNumber = user.phoneNumber;
  if (user.email) json.email = user.email;
  return json;
}

function profileJson(user) {
  return {_id: user.profileId, Name: user.name, isEmailVerified: user.isEmailVerified};
}

function newUser(fields) {
  const user = Object.assign({userId: newId(), profileId: 'acc+Profile+' + newId(), name: '',
    isEmailVerified: false, installations: {}, referralCode: newId().slice(0, 8).toUpperCase(),
    createdAt: Date.now()}, fields);
  users.push(user);
  return user;
}

// The query's values as sent: %XX sequences decoded, '+' kept. The app puts ids that hold '+'
// (acc+Wallet+...) into its queries unencoded, so '+' is not read as a space.
function rawQuery(req) {
  const query = {};
  for (const pair of (req.originalUrl.split('?')[1] || '').split('&')) {
    const at = pair.indexOf('=');
    if (at > 0) query[pair.slice(0, at)] = decodeURIComponent(pair.slice(at + 1));
  }
  return query;
}

// Wraps an async handler so that its failure reaches express's error handler.
function handler(fn) {
  return (req, res, next) => Promise.resolve(fn(req, res)).catch(next);
}

module.exports = exports = {
  users, sessions, codes, shares, cookieName, newId, log, userById, userOfSession, signedIn, signIn,
  userJson, profileJson, newUser, rawQuery, handler, json: express.json(),
  // The number of the user's documents on the sync server, answered at login as changesCount:
  // 0 until the sync stand-in replaces this with its own count.
  changesCount: async user => 0,
  // The user's transactions dated in the current (Jalali) month on the sync server, which the
  // subscription caps: 0 until the sync stand-in replaces this with its own count.
  transactionsThisMonth: async user => 0,
  // The sync channels the user may read, from each source in turn: the user's profile here;
  // their wallets and the wallets shared with them are added by the parts that hold those.
  channelSources: [user => [user.profileId]],
};
