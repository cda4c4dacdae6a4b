// Stand-in for the app's sign-in service and cloud account (pfm.service.example /api/v1): sign-in
// by a code sent to a phone (the SMS goes to the log), by email and password, password recovery
// (the mail goes to the log), sessions, installations and the profile.
const express = require('express');
const state = require('../state');
const {users, sessions, codes, log, signedIn, signIn, json, handler} = state;

const router = express.Router();

// The code sent to a phone number: four digits, as the app's code field takes.
function sendCode(phoneNumber, userId) {
  const code = String(Math.floor(1000 + Math.random() * 9000));
  codes.set(phoneNumber, {code, userId});
  log('SMS to ' + phoneNumber + ': your sign-in code is ' + code);
}

// Iranian numbers come alone (09xxxxxxxxx), others as a national number and a country code.
router.post('/api/v1/users/register-by-phone', json, (req, res) => {
  const phoneNumber = (req.body.countryCode || '') + (req.body.phoneNumber || '');
  if (!/^\d{6,15}$/.test(phoneNumber)) {
    return res.status(500).json({error: true, message: 'incorrect phonenumber'});
  }
  sendCode(phoneNumber);
  res.json({error: false, result: {phoneNumber}});
});

// The demo account the app's login screen offers signs in with a fixed token.
const DEMO = {phoneNumber: '09000000000', token: 'DEMO_LOGIN_CODE'};

router.post('/api/v1/users/login-by-token', json, handler(async (req, res) => {
  const {phoneNumber, token} = req.body;
  const sent = codes.get(phoneNumber);
  const demo = phoneNumber === DEMO.phoneNumber && token === DEMO.token;
  if (!demo && (!sent || sent.code !== token)) {
    return res.status(500).json({error: true, message: 'incorrect phonenumber or code'});
  }
  codes.delete(phoneNumber);
  let user = sent && sent.userId ? state.userById(sent.userId) : users.find(u => u.phoneNumber === phoneNumber);
  if (user) {
    user.phoneNumber = phoneNumber;
  } else {
    user = state.newUser({phoneNumber, referredBy: req.body.referralCode});
  }
  await signIn(user, req.body, res);
}));

// The app lowercases the password it sets (PUT /api/v1/profile) and sends the login's as typed.
router.post('/api/v1/users/login', json, handler(async (req, res) => {
  const user = users.find(u => u.email && u.email === req.body.email && u.password === String(req.body.password).toLowerCase());
  if (!user) {
    return res.status(401).json({error: true, message: 'Incorrect email or password!'});
  }
  await signIn(user, req.body, res);
}));

// A new password, sent by mail.
router.post('/api/v1/users/recover-password', json, (req, res) => {
  const user = users.find(u => u.email && u.email === req.body.email);
  if (!user) {
    return res.status(500).json({error: true, message: 'email not found.'});
  }
  user.password = state.newId().slice(0, 10);
  log('Mail to ' + user.email + ': your new password is ' + user.password);
  res.json({error: false, result: 'successful.'});
});

router.post('/api/v1/users/is-valid', json, (req, res) => {
  if (!sessions.has(req.body.sessionId)) {
    return res.status(400).json({error: true, message: 'session is not valid'});
  }
  res.json({error: false, result: {sessionId: req.body.sessionId}});
});

// A code to the new number; login-by-token with it then moves the number to this user.
router.post('/api/v1/users/update-phone', signedIn, json, (req, res) => {
  const phoneNumber = req.body.phoneNumber || '';
  if (users.some(u => u.phoneNumber === phoneNumber && u !== req.user)) {
    return res.status(500).json({error: true, message: 'phone number is already in use'});
  }
  sendCode(phoneNumber, req.user.userId);
  res.json({error: false, result: {phoneNumber}});
});

// Ends the sessions of one of the user's installations.
router.post('/api/v1/users/logoff', signedIn, json, (req, res) => {
  const installationId = req.body.installationId;
  if (!req.user.installations[installationId]) {
    return res.status(500).json({error: true, message: 'installation not found'});
  }
  delete req.user.installations[installationId];
  for (const [id, session] of sessions) {
    if (session.userId === req.user.userId && session.installationId === installationId) {
      sessions.delete(id);
    }
  }
  res.json({error: false, result: 'successful.'});
});

router.get('/api/v1/users/user-installations', signedIn, (req, res) => {
  res.json({error: false, result: {
    user: Object.assign(state.userJson(req.user), {profile: state.profileJson(req.user)}),
    installations: Object.values(req.user.installations),
  }});
});

router.get('/api/v1/users/user-info', signedIn, (req, res) => {
  res.json({error: false, user: state.userJson(req.user), profile: state.profileJson(req.user)});
});

router.put('/api/v1/users/device-info', signedIn, json, (req, res) => {
  req.user.installations[req.session.installationId].firebaseToken = req.body.firebase_token;
  res.json({error: false, result: 'successful.'});
});

router.get('/api/v1/users/user-on-sync', signedIn, handler(async (req, res) => {
  const channels = new Set();
  for (const source of state.channelSources) {
    (await source(req.user)).forEach(channel => channels.add(channel));
  }
  res.json({error: false, result: {all_channels: [...channels]}});
}));

router.get('/api/v1/profiles/show', signedIn, (req, res) => {
  res.json({error: false, result: state.profileJson(req.user)});
});

router.put('/api/v1/profile', signedIn, json, (req, res) => {
  const {name, email, password} = req.body;
  if (email && users.some(u => u.email === email && u !== req.user)) {
    return res.json({error: true, result: 'email already exist.'});
  }
  if (name !== undefined) req.user.name = name;
  if (email) {
    req.user.email = email;
    req.user.isEmailVerified = false;
  }
  if (password) req.user.password = password;
  res.json({error: false, result: 'successful.'});
});

module.exports = {host: 'pfm.service.example', router};
