// Stand-in for the banks behind the app's bank connection services (bank.service.example,
// bank.api.example, bankapi.service.example): the banks, their customers' logins, deposits and
// ledger rows from bank-ledger.json; the sessions the app prepares and the tokens a login at the
// bank panel grants; the cards connected through the router; the categories users gave terminals.
// Held in memory for as long as the server runs. The banks keep Iran time (+03:30).
const crypto = require('crypto');
const jalaali = require('jalaali-js');
const ledger = require('./bank-ledger.json');

const IRAN_OFFSET = 3.5 * 3600 * 1000;

// Sessions prepared for a device, user and bank, by id: {objectId, user_id, bank_id, ..., granted}
const sessions = new Map();
// Tokens granted by a login at the bank panel, by id: {objectId, user_id, customer, ...}
const tokens = new Map();
// Router logins waiting for the person, by id: the authorize request's body and bank
const routerLogins = new Map();
// Cards connected through the router: {bank, account_no, bank_id, bank_name, user_id, wallet_id, wallet_name}
const connectedCards = [];
// The category and name each user gave a terminal: user_id -> terminal_id -> {category_id, terminal_name}
const terminals = new Map();

function newId() {
  return crypto.randomBytes(12).toString('hex');
}

function bankByCode(code) {
  return ledger.banks.find(bank => bank.code === code);
}

function bankByKey(key) {
  return ledger.banks.find(bank => bank.key === key);
}

// The customer of the bank with this login, or undefined.
function login(bank, username, password) {
  return ledger.customers.find(c => c.bank === bank.code && c.username === username && c.password === password);
}

// "1403/01/05 14:03:00" (Iran time, Persian or Latin digits) as ms, or NaN.
function parseJalali(text) {
  const digits = String(text || '').replace(/[\u06f0-\u06f9]/g, d => d.charCodeAt(0) - 0x06f0);
  const m = /^(\d{4})\/(\d{1,2})\/(\d{1,2})(?: (\d{1,2}):(\d{2})(?::(\d{2}))?)?$/.exec(digits.trim());
  if (!m || !jalaali.isValidJalaaliDate(+m[1], +m[2], +m[3])) return NaN;
  const g = jalaali.toGregorian(+m[1], +m[2], +m[3]);
  return Date.UTC(g.gy, g.gm - 1, g.gd, +(m[4] || 0), +(m[5] || 0), +(m[6] || 0)) - IRAN_OFFSET;
}

// The Iran date and time of a moment: {jalali: "1403/01/05", gregorian: "2024-03-24", time: "14:03:00"}
function iranDate(ms) {
  const [gregorian, time] = new Date(ms + IRAN_OFFSET).toISOString().slice(0, 19).split('T');
  const [gy, gm, gd] = gregorian.split('-').map(Number);
  const j = jalaali.toJalaali(gy, gm, gd);
  const pad = n => String(n).padStart(2, '0');
  return {jalali: j.jy + '/' + pad(j.jm) + '/' + pad(j.jd), gregorian, time};
}

function escape(text) {
  return String(text).replace(/[&<>"]/g, c => ({'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;'})[c]);
}

// A plain page: a heading, a text, and a login form that posts back to the page when asked for.
function page(res, status, {title, text, error, form}) {
  res.status(status).type('html').send('<!DOCTYPE html><html><head><meta charset="utf-8">'
      + '<meta name="viewport" content="width=device-width"><title>' + escape(title) + '</title></head><body>'
      + '<h1>' + escape(title) + '</h1><p>' + escape(text) + '</p>'
      + (error ? '<p style="color:#b00020">' + escape(error) + '</p>' : '')
      + (form ? '<form method="post" action="' + escape(form) + '">'
          + '<p><label>Username <input name="username" autocomplete="username"></label></p>'
          + '<p><label>Password <input name="password" type="password"></label></p>'
          + '<p><button type="submit">Log in</button></p></form>' : '')
      + '</body></html>');
}

module.exports = {
  ledger, sessions, tokens, routerLogins, connectedCards, terminals,
  newId, bankByCode, bankByKey, login, parseJalali, iranDate, page,
};
